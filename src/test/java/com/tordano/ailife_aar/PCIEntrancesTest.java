package com.tordano.ailife_aar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.AiLifeHost;
import com.melrerex.gzmetro.Starter;
import com.tordano.ailife_aar.view.MyWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library's entrance as the host example calls it. */
@RunWith(RobolectricTestRunner.class)
public class PCIEntrancesTest {

    @Test
    public void aSignedInRiderReachesTheLibrarysFirstScreen() throws Exception {
        Accounts.loggedIn("13800001501");
        Activity host = openHost();
        // a new rider: the library registers them with its server and opens its service page
        Accounts.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Starter.next(host, MyWebView.class);
        assertEquals("用户未实名", AiLifeHost.answer);
    }

    @Test
    public void withoutATokenTheHostIsToldItIsMissing() throws Exception {
        openHost();
        assertEquals("参数缺失：Token", AiLifeHost.answer);
    }

    private static Activity openHost() throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the app's own screens are not the library's
        }
        return Starter.open(new Intent(RuntimeEnvironment.getApplication(), AiLifeHost.class));
    }
}
