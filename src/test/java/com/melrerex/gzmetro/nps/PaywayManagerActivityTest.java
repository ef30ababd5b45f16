/*
 * Opens the pay-way manager from a pay tab whose user has no pay way and waits out the page's
 * first-visit recreation. One test checks that signing a pay way that billing refuses shows a
 * toast and starts nothing. The other checks that a refresh leaves the ListView's count equal to
 * its adapter's.
 */
package com.melrerex.gzmetro.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.PayTab;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaywayManagerActivityTest {

    @Test
    public void signingAlipayIsRefusedByBillingAndOpensNoPayApp() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing a package under the pay app's name removes "app not installed" as a reason
        // nothing starts, so an empty result below can come only from the refusal.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        Activity main = PayTab.open("13800138011", false);
        assertEquals("立即开通", ((TextView) main.findViewById(R.id.tv_pay_state)).getText().toString());
        main.findViewById(R.id.fragment_pay_login).performClick();
        Starter.next(main, PaywayManagerActivity.class);
        // the first visit fetches the page's entrance setting and recreates itself
        Accounts.waitFor(() -> PayTab.resumed() instanceof PaywayManagerActivity && PayTab.resumed().findViewById(R.id.lv_payway) != null);
        Activity payway = PayTab.resumed();
        ListView list = payway.findViewById(R.id.lv_payway);
        Accounts.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("未开通", ((TextView) payway.findViewById(R.id.tv_status)).getText().toString());
        // Row 1 is the pay way that billing refuses; its action button starts the signing, not the
        // row itself.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.tv_action).performClick();
        Accounts.waitFor(() -> "支付渠道暂不可签约，未开通免密支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(payway).getNextStartedActivity());
    }

    @Test
    public void refreshKeepsTheListAndItsAdapterInStepUntilTheAnswerComes() throws Exception {
        Activity main = PayTab.open("13800138012", false);
        main.findViewById(R.id.fragment_pay_login).performClick();
        Starter.next(main, PaywayManagerActivity.class);
        Accounts.waitFor(() -> PayTab.resumed() instanceof PaywayManagerActivity && PayTab.resumed().findViewById(R.id.lv_payway) != null);
        Activity payway = PayTab.resumed();
        ListView list = payway.findViewById(R.id.lv_payway);
        Accounts.waitFor(() -> list.getAdapter().getCount() == 4);
        payway.findViewById(R.id.ll_pay_refresh).performClick();
        // Checked right after the click, before the server answers: a ListView whose adapter
        // changed without being notified would report a different count.
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }
}
