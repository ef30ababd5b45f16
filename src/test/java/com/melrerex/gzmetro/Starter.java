package com.melrerex.gzmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import com.melrerex.gzmetro.service.DataUpdateService;
import com.melrerex.gzmetro.stubserver.StubServer;
import com.melrerex.gzmetro.util.cache.CacheBaseUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts the program as a phone does and follows the screens it opens. */
public final class Starter {
    private Starter() {
    }

    /**
     * Points the app at its server the way module/setting/ServerListActivity does (the cached host
     * overrides): the one named by -Dserver=http://127.0.0.1:PORT, else the stand-in in stubs/server,
     * started once for this JVM on a free loopback port (define/ApiService reads the hosts once).
     */
    public static String useServer() throws Exception {
        String url = System.getProperty("server", "");
        if (url.isEmpty()) {
            synchronized (Starter.class) {
                if (StubServer.getPort() < 0) {
                    StubServer.start(0, "stubs/server/store.json");
                }
            }
            url = StubServer.getBaseUrl();
        }
        for (String key : new String[] {"KEY_APP_COMMON", "KEY_APP_QRCODE", "KEY_APP_ORDER", "KEY_APP_H5"}) {
            CacheBaseUtil.put(key, url);
        }
        return url;
    }

    /** Grants what the manifest asks for, points the app at its server, then creates the launcher activity. */
    public static Activity launch() throws Exception {
        useServer();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    private static Application bound;

    /**
     * The binder of a service the app binds, as the system would hand it out (without it Robolectric
     * connects with null): UIMainActivity binds DataUpdateService 10 s after it opens.
     */
    private static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (bound != app) {
            bound = app;
            ComponentName name = new ComponentName(app, DataUpdateService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(name,
                    Robolectric.buildService(DataUpdateService.class).create().get().onBind(new Intent()));
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        bindServices();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).create();
        // as on a phone, a screen that closes itself in onCreate is not started or shown
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        Activity activity = controller.get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> running =
            new java.util.HashMap<>();
    private static Application servicesOf;

    /**
     * Runs the services that the app started meanwhile, as the system would: created once for this
     * app, then each start is handed to onStartCommand.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            servicesOf = app;
            running.clear();
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), next).create();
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
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        runStartedServices();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** From the launcher to the first screen that opens no other by itself within the wait. */
    public static Activity toMain() throws Exception {
        Activity current = launch();
        for (int i = 0; i < 5; i++) {
            Activity next = follow(current, Duration.ofSeconds(3).toMillis());
            if (next == null) {
                break;
            }
            current = next;
        }
        return current;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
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
