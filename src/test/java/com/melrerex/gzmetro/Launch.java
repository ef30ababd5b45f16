package com.melrerex.gzmetro;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under the Robolectric host the way a phone does (see {@link AppStart}) and writes
 * target/screens/NAME.png. Usage: Launch [Screen [key=value ...]]; Screen is an activity's simple
 * name (searched in the manifest) or full class name, opened from the main screen after the start.
 */
public final class Launch {
    public static void main(String[] args) {
        run(AppStart.class, args);
    }

    /** Runs the start method of a start class (AppStart, AiLifeStart) under the Robolectric host; exits with its result. */
    static void run(Class<?> start, String[] args) {
        System.setProperty("launch.args", String.join(" ", args));
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(Request.method(start, "start"));
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        // Robolectric's looper thread is not a daemon: exit explicitly (also ends Maven under exec:java)
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
