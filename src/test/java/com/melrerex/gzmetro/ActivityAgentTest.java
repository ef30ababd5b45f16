package com.melrerex.gzmetro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementWebviewActivity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash that settings restart (PersonSettingActivity): it asks for the privacy consent first. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAgentTest {

    @Test
    public void withoutConsentAsksForItThenEntersTheMainScreen() throws Exception {
        Activity agent = Starter.open(new Intent(RuntimeEnvironment.getApplication(), ActivityAgent.class));
        Activity agreement = Starter.follow(agent, 100);
        assertTrue(String.valueOf(agreement), agreement instanceof AgreementActivity);
        Activity terms = Starter.follow(agreement, 100);
        assertTrue(String.valueOf(terms), terms instanceof AgreementWebviewActivity);
        terms.findViewById(R.id.btn_agree).performClick();
        assertTrue(MetroApp.hasAgreePrivacy());
        Activity main = Starter.follow(terms, 100);
        assertTrue(String.valueOf(main), main instanceof UIMainActivity);
    }

    @Test
    public void withConsentEntersTheMainScreen() throws Exception {
        CacheUtil.put(MetroApp.AGREE_PRIVACY, true);
        Activity agent = Starter.open(new Intent(RuntimeEnvironment.getApplication(), ActivityAgent.class));
        Activity main = Starter.follow(agent, 2000);
        assertTrue(String.valueOf(main), main instanceof UIMainActivity);
    }
}
