package com.melrerex.gzmetro;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the ailife host example ({@link AiLifeHost}) under the Robolectric host, as {@link Launch}
 * starts the app: a rider signs in on the stand-in, the host calls the library's entrance, and each
 * screen the library opens is written to target/screens/NAME.png. Usage: AiLifeLaunch [entrances].
 */
public final class AiLifeLaunch {
    public static void main(String[] args) {
        System.setProperty("launch.args", String.join(" ", args));
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(Request.method(AiLifeStart.class, "start"));
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
