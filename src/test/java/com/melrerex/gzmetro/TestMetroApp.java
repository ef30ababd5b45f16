package com.melrerex.gzmetro;

import com.melrerex.gzmetro.stubserver.StubServer;
import com.melrerex.gzmetro.util.cache.CacheBaseUtil;

/**
 * The test host's Application (Robolectric takes Test + the manifest's Application name): points
 * the app at its server before MetroApp.onCreate, which already loads define/ApiService (first
 * run: clearUserinfo, AppShortCutUtil, PartnerCityLocalUtil) and so fixes its hosts for the JVM.
 */
public class TestMetroApp extends MetroApp {
    @Override
    public void onCreate() {
        // Robolectric keeps static state between the tests of a JVM: a fresh EventBus per test, so
        // that screens and services of earlier tests receive no events of this one.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        for (String key : new String[] {"KEY_APP_COMMON", "KEY_APP_QRCODE", "KEY_APP_ORDER", "KEY_APP_H5"}) {
            CacheBaseUtil.with(this).put(key, url);
        }
        // db/DatabaseOpenHelper.DATABASE_PATH is fixed at class load, in the first test's data dir;
        // Robolectric gives each later test a new one, where the helper would open an empty
        // database: a later test gets the shipped database where the helper opens it.
        if (started) {
            java.io.File db = getDatabasePath("gzmetro_20211216.sqlite");
            db.getParentFile().mkdirs();
            try (java.io.InputStream in = getAssets().open("database/gzmetro_20211216.sqlite")) {
                java.nio.file.Files.copy(in, db.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        started = true;
        // butterknife's click debounce is static and re-enabled by a post to the main looper: a
        // test that ends right after a click leaves it off, and the next test's first click is lost.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static boolean started;
}
