package com.melrerex.gzmetro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Run by {@link Launch}: the start (ActivityAgent, the privacy agreement, agreed to, the main screen), then the named screen if any; a screenshot of each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("launch.args", "").trim().split("\\s+");
        // each screen of the start that shows (a screen that closes itself at once shows nothing)
        Activity main = Starter.launch();
        for (Activity next = main; next != null; next = Starter.step(main)) {
            main = next;
            if (!main.isFinishing()) {
                System.out.println("screenshot: " + Starter.shoot(main).getAbsolutePath());
            }
        }
        if (args[0].isEmpty()) {
            return;
        }
        Intent intent = new Intent(main, Class.forName(className(args[0])));
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        main.startActivity(intent);
        Activity screen = Starter.open(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        // a second for the server's answers to show, as on a phone
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("screenshot: " + Starter.shoot(screen).getAbsolutePath());
    }

    private static String className(String name) throws Exception {
        if (name.contains(".")) {
            return name;
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo[] all = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo a : all) {
            if (a.name.endsWith("." + name)) {
                return a.name;
            }
        }
        throw new IllegalArgumentException("no activity named " + name + " in the manifest");
    }
}
