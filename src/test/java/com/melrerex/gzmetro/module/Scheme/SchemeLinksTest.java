/*
 * Checks the app's gzmetro links from outside the app. openLink builds a VIEW intent in the
 * BROWSABLE category, resolves it through the package manager, asserts which activity the manifest
 * picks, and opens that activity with the intent. Each test then reads what the link screen starts
 * or whether it finishes. The portal opens the application named by its id. Push links open the
 * main screen or drop old notices. The wallet link opens the pay ways, and a failed signing return
 * shows a message first.
 */
package com.melrerex.gzmetro.module.Scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.SchemeLauncherActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.module.uniwallet.UniWalletActivity;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.TimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's own links (scheme gzmetro) open the screens the manifest registers them for. */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The link as a browser or another app hands it in: resolved through the manifest, then opened. */
    private Activity openLink(String link, Class<?> expected) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Flags 0 resolve against the manifest's intent filters as Robolectric parsed them. A
        // missing or changed filter fails the assertion before anything is opened.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(expected.getName(), target.activityInfo.name);
        // setClassName pins the resolved class, so Starter.open builds that activity with the link
        // as its data.
        return Starter.open(view.setClassName(app, target.activityInfo.name));
    }

    @Test
    public void portalLinkOpensTheServersApplication() throws Exception {
        Activity portal = openLink("gzmetro://portal?applicationid=27", ApplicationPortalActivity.class);
        // The portal starts its target only after the server answers, so the test waits until any
        // activity has been started.
        Accounts.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NewLineStationActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
        // A portal link without applicationid starts nothing and finishes at once.
        assertTrue(openLink("gzmetro://portal", ApplicationPortalActivity.class).isFinishing());
    }

    @Test
    public void pushLinksOpenTheRideCodeOrDropOldNotices() throws Exception {
        // Uses the app's own default format, so the push's time parses and counts as current.
        String now = TimeUtils.getTimeInFormat(System.currentTimeMillis(), TimeUtils.TIME_FORMAT_DEFAULT); // Beijing time
        Activity push = openLink("gzmetro://unionpush?action=001&bizData={\"time\":\"" + now + "\"}", PushApiActivity.class);
        Intent main = shadowOf(push).getNextStartedActivity();
        assertEquals(UIMainActivity.class.getName(), main.getComponent().getClassName());
        // A current notice starts the main screen with the page extra set to 3. The 0 passed here
        // is only the value read back if the extra were absent.
        assertEquals(3, main.getIntExtra("page", 0));
        // A notice dated long ago is dropped: the screen finishes and starts nothing.
        Activity old = openLink("gzmetro://unionpush?action=001&bizData={\"time\":\"2020-01-01 08:00:00\"}", PushApiActivity.class);
        assertTrue(old.isFinishing());
        assertEquals(null, shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void walletLinkOpensThePayWays() throws Exception {
        Activity wallet = openLink("gzmetro://uniwallet", UniWalletActivity.class);
        assertEquals(PaywayManagerActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void alipaySigningReturnReportsAFailedSigning() throws Exception {
        // The return link carries a code parameter. For this code the screen shows a dialog
        // instead of closing.
        Activity back = openLink("gzmetro://alipay?code=4000", SchemeLauncherActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(back.isFinishing()); // the message stays until the rider taps OK
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Finishing after OK happens in queued work, hence the idle before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(back.isFinishing());
    }
}
