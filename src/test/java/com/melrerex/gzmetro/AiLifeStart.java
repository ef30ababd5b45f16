package com.melrerex.gzmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Run by {@link AiLifeLaunch}: a rider signs in, the host example calls the entrance, the library's screens are shot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AiLifeStart {

    @Test
    public void start() throws Exception {
        String arg = System.getProperty("launch.args", "").trim();
        Accounts.loggedIn("13912345678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiLifeHost.class);
        intent.putExtra("entrances", arg.isEmpty() ? 2 : Integer.parseInt(arg));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the app's own screens after the sign-in are not followed
        }
        Activity host = Starter.open(intent);
        Accounts.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        System.out.println("the library answered the host: " + AiLifeHost.answer);
        for (Activity screen = next(host, 0); screen != null; screen = next(screen, 2000)) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println("screenshot: " + Starter.shoot(screen).getAbsolutePath());
        }
    }

    /** The screen of the library that opened within the wait (intents for other apps are only printed), or null. */
    private static Activity next(Activity from, long millis) throws Exception {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null) {
                return Starter.open(next);
            }
            System.out.println("started for another app: " + next);
        }
        return null;
    }
}
