/*
 * Follows a first start from the launcher through the privacy screens to the main screen, then
 * starts again to check that consent is not asked for twice.
 */
package com.melrerex.gzmetro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementWebviewActivity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A new install: the launcher (ActivityAgent) asks for the privacy consent; agreed once, later starts go straight on. */
    @Test
    public void launcherAsksForConsentThenLeadsToTheMainScreen() throws Exception {
        // Robolectric must have built the app's own Application class, whose consent flag is read
        // below.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MetroApp);
        Activity agent = Starter.launch();
        assertTrue(agent instanceof ActivityAgent);
        // Two hops: the launcher opens AgreementActivity, which opens AgreementWebviewActivity.
        Activity terms = Starter.next(Starter.next(agent, AgreementActivity.class), AgreementWebviewActivity.class);
        Activity main = Starter.step(terms);
        assertTrue(String.valueOf(main), main instanceof UIMainActivity);
        assertTrue(MetroApp.hasAgreePrivacy());

        // One step from the second launch reaches the main screen, since the consent is already
        // stored.
        Activity again = Starter.step(Starter.launch());
        assertTrue(String.valueOf(again), again instanceof UIMainActivity);
    }
}
