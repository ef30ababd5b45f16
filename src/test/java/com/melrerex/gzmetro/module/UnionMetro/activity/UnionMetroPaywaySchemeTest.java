/*
 * Checks that the browsable link with no query resolves, through the manifest's intent filters, to
 * UnionMetroPaywayScheme, and that launching it hands over to the main screen and finishes itself.
 */
package com.melrerex.gzmetro.module.UnionMetro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnionMetroPaywaySchemeTest {

    /** The pay-way link without a city opens the main screen and leaves no blank screen behind. */
    @Test
    public void linkWithoutQueryOpensTheMainScreenAndCloses() throws Exception {
        Starter.useServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gzmetro://unionpayway")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with no flags uses the same matching a browser's view intent would get; the
        // returned class name is then set on the intent, so the launch goes to exactly that
        // activity.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(UnionMetroPaywayScheme.class.getName(), target.activityInfo.name);
        Activity link = Starter.open(view.setClassName(app, target.activityInfo.name));
        assertEquals(UIMainActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
        // isFinishing is read right after the launch returns, so the link activity must call
        // finish during its own start, not at some later point.
        assertTrue(link.isFinishing());
    }
}
