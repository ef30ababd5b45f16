package com.melrerex.gzmetro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.melrerex.gzmetro.activity.SplashActivity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToTheMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MetroApp);
        Activity splash = Starter.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity next = Starter.follow(splash, 3000);
        assertTrue(String.valueOf(next), next instanceof UIMainActivity);
    }
}
