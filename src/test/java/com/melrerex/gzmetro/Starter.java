package com.melrerex.gzmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementWebviewActivity;
import com.melrerex.gzmetro.service.DataUpdateService;
import com.melrerex.gzmetro.stubserver.StubServer;
import com.melrerex.gzmetro.util.cache.CacheBaseUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test host: gives the app what a phone gives, starts the program as a phone does and follows the screens it opens. */
public final class Starter {
    private Starter() {
    }

    /**
     * What a phone gives the app and the host does not, for each new app (TestMetroApp, before
     * MetroApp.onCreate): its server, the running task (view/WebBrowserView reads it), sounds that
     * play (the scanner's beep: Robolectric's player must be told that a source can play), Bluetooth
     * (Low Energy, switched on).
     */
    static void phone(Application app) {
        for (String key : new String[] {"KEY_APP_COMMON", "KEY_APP_QRCODE", "KEY_APP_ORDER", "KEY_APP_H5"}) {
            CacheBaseUtil.with(app).put(key, useServer());
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 2; // the main screen under the one shown
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * The app's server, as module/setting/ServerListActivity points the app at one (the cached host
     * overrides): the one named by -Dserver=http://127.0.0.1:PORT, else the stand-in in stubs/server,
     * started once for this JVM on a free loopback port (define/ApiService reads the hosts once).
     */
    public static String useServer() {
        String url = System.getProperty("server", "");
        if (url.isEmpty()) {
            synchronized (Starter.class) {
                if (StubServer.getPort() < 0) {
                    try {
                        StubServer.start(0, "stubs/server/store.json");
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            url = StubServer.getBaseUrl();
        }
        return url;
    }

    /** Grants what the manifest asks for, then creates the launcher activity (the screens started before are left). */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * As launch, from the given start screen: the older screens of activity/ read the language that
     * only the older splash (activity/SplashActivity, which no code opens) stores.
     */
    public static Activity launch(Intent start) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // not followed: the user starts the app afresh
        }
        return open(start);
    }

    private static Application app;
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new WeakHashMap<>();
    private static final Map<String, ServiceController<?>> running = new HashMap<>();

    /** The host state of this test's app (a new app for each test). */
    private static void forApp() {
        Application now = RuntimeEnvironment.getApplication();
        if (app != now) {
            app = now;
            screens.clear();
            running.clear();
            // the binder of a service the app binds, as the system hands it out (Robolectric connects with
            // null): UIMainActivity binds DataUpdateService 10 s after it opens
            shadowOf(now).setComponentNameAndServiceForBindService(new ComponentName(now, DataUpdateService.class),
                    Robolectric.buildService(DataUpdateService.class).create().get().onBind(new Intent()));
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        forApp();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // as on a phone, a screen that closes itself in onCreate is not started or shown
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        Activity activity = controller.get();
        screens.put(activity, controller);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The screen that the activity started last (asserted to be of the expected class), opened as the system would. */
    public static Activity next(Activity from, Class<?> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started: " + next);
        }
        return open(next);
    }

    /** The user comes back to a screen that {@link #open} opened, from another one. */
    public static void back(Activity activity) {
        screens.get(activity).pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the services that the app started meanwhile, as the system would: created once for this
     * app, then each start is handed to onStartCommand.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        forApp();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<?> service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create();
                running.put(name, service);
            } else {
                service.withIntent(next);
            }
            service.startCommand(0, running.size());
            ShadowLooper.idleMainLooper();
        }
    }

    /** Lets the main looper run for the given time; returns the screen that was opened meanwhile, or null. */
    public static Activity follow(Activity from, long millis) throws Exception {
        runStartedServices();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        runStartedServices();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** From the launcher to the first screen that opens no other by itself within the wait (agreeing to the privacy terms if asked). */
    public static Activity toMain() throws Exception {
        return toMain(launch());
    }

    /** As toMain, the user declining the privacy terms of a new install (the app goes on without them). */
    public static Activity toMainDeclined() throws Exception {
        Activity terms = next(next(launch(), AgreementActivity.class), AgreementWebviewActivity.class);
        terms.findViewById(R.id.btn_disagree).performClick();
        return toMain(terms);
    }

    /** From the given screen of the start on, as toMain. */
    public static Activity toMain(Activity current) throws Exception {
        for (int i = 0; i < 5; i++) {
            Activity next = step(current);
            if (next == null) {
                break;
            }
            current = next;
        }
        return current;
    }

    /**
     * The screen that the start goes on to from the given one, or null: the one it opens by itself
     * within the wait, else on the privacy agreement the one it opens when the user taps agree.
     */
    public static Activity step(Activity current) throws Exception {
        Activity next = follow(current, 3000);
        View agree = current.findViewById(R.id.btn_agree);
        if (next == null && (current instanceof AgreementActivity || current instanceof AgreementWebviewActivity)
                && agree != null && agree.isShown()) {
            agree.performClick();
            next = follow(current, 0);
        }
        return next;
    }

    /** The first shown view under root whose text is the given one, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row (a direct child of the list) that shows the text (asserted); a recycler is laid out tall enough for all its rows first. */
    public static View row(ViewGroup list, String text) {
        if (list instanceof RecyclerView) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first web view under root, or null. */
    public static WebView web(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = web(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the activity's window into target/screens/NAME.png (or the folder -Dscreen.dir names). */
    public static File shoot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screen.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
