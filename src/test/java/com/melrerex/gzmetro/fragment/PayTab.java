package com.melrerex.gzmetro.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.stubserver.Riders;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.SpUtil;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a registered user (signed to Alipay or not) on the main screen's ride-code tab. */
public final class PayTab {
    private PayTab() {
    }

    private static Activity resumed;

    /** The main screen, to leave and come back to as a user does. */
    public static ActivityController<UIMainActivity> main;

    /** The user comes back to the main screen from another one. */
    public static void back() {
        main.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    /** The screen resumed last (a screen that recreates itself is a new instance). */
    public static Activity resumed() {
        return resumed;
    }

    public static Activity open(String phone, boolean signed) throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                resumed = activity;
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        Accounts.loggedIn(phone);
        if (signed) {
            Riders.signed(phone, "1");
        }
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the register screen's own start of the main screen
        }
        Activity splash = Starter.launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(UIMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        UIMainActivity main = PayTab.main.get();
        main.findViewById(R.id.main_ui_radio_button2).performClick();
        Accounts.waitFor(() -> !SpUtil.getBoolean("isNeedSyncStatus", true));
        return main;
    }

    /** The text of a QR code drawn in the bitmap, read as a scanner reads it off the white screen around it. */
    public static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int pad = 32;
        int[] pixels = new int[(w + 2 * pad) * (h + 2 * pad)];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        bitmap.getPixels(pixels, pad * (w + 2 * pad) + pad, w + 2 * pad, 0, 0, w, h);
        RGBLuminanceSource source = new RGBLuminanceSource(w + 2 * pad, h + 2 * pad, pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
