package com.melrerex.gzmetro.fragment;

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
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a registered user (signed to Alipay or not) on the main screen's ride-code tab. */
public final class PayTab {
    private PayTab() {
    }

    private static Activity resumed;

    private static Activity main;

    /** The user comes back to the main screen from another one. */
    public static void back() {
        Starter.back(main);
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
        main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button2).performClick();
        // the sign state and then the card list are in (each answer redraws the ride-code panel), and
        // the server's first health-code setting, which rebuilds the page (service/InterflowService)
        Accounts.waitFor(() -> !SpUtil.getBoolean("isNeedSyncStatus", true) && !CacheUtil.getOwn("MULTIPLE_CARD_DATA").isEmpty()
                && !android.text.TextUtils.isEmpty(CacheUtil.get("APP.HEALTHCODE_ENABLED"))
                && main.findViewById(R.id.fragment_pay_login) != null);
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
