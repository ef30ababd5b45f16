/*
 * Checks that opening a page that needs sign-in, with nobody signed in, starts the login screen
 * and passes the page's app type along.
 */
package com.melrerex.gzmetro.define;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.melrerex.gzmetro.activity.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page entry that needs sign-in sends its page, with its app type, through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ModuleUrlTest {

    @Test
    public void signInFirstKeepsTheAppTypeOfThePage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // App type 5 is among the arguments, so the login intent must carry apptype 5. The default
        // of 1 makes a missing extra fail.
        ModuleUrl.goModuleUrl(home, "https://h5.example/card.html", true, 5, "卡包", 12, "");
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(5, login.getIntExtra("apptype", 1));
    }
}
