package com.melrerex.gzmetro;

import android.content.Context;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The test host's Application (Robolectric takes Test + the manifest's Application name): gives the
 * app what a phone gives (Starter.phone: its server first, before MetroApp.onCreate, which already
 * loads define/ApiService and so fixes its hosts for the JVM), and starts each test as a new process
 * would: Robolectric resets the framework between the tests of a JVM, not the app's static state.
 */
public class TestMetroApp extends MetroApp {
    private static boolean started;

    @Override
    protected void attachBaseContext(Context base) {
        // a new process has no app yet: MetroApp would apply the language an earlier test stored
        fresh(MetroApp.class, "mContext", null);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // a fresh EventBus, so that screens and services of earlier tests receive no events of this one
        fresh(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // butterknife's click debounce is re-enabled by a post to the main looper: a test that ends
        // right after a click leaves it off, and the next test's first click would be lost
        fresh(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // the ride-code tab's page is static: a new process has none (an earlier test's page, of a
        // screen that was never closed, would be the one the new tab drives)
        fresh(com.melrerex.gzmetro.fragment.PayFragment.class, "payPage", null);
        // the visible screens are counted by start/stop: the screens of earlier tests were never stopped
        fresh(MetroApp.class, "activePageCount", 0);
        Starter.phone(this);
        // db/DatabaseOpenHelper.DATABASE_PATH is fixed at class load, in the first test's data dir;
        // Robolectric gives each later test a new one, where the helper would open an empty
        // database: a later test gets the shipped database where the helper opens it.
        if (started) {
            File db = getDatabasePath("gzmetro_20211216.sqlite");
            db.getParentFile().mkdirs();
            try (InputStream in = getAssets().open("database/gzmetro_20211216.sqlite")) {
                Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        started = true;
        super.onCreate();
        clear(); // the chosen start and end stations
    }

    private static void fresh(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
