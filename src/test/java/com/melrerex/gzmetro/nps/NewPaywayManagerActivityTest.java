/*
 * Checks ending a signed pay way from the partner-city list. The first city opens its pay-way
 * page, where the signed row is clicked and confirmed. The signed section then disappears, and
 * both pay ways appear as unsigned.
 */
package com.melrerex.gzmetro.nps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionCityListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewPaywayManagerActivityTest {

    @Test
    public void riderEndsTheAlipayContractFromTheSettingsCityListAndSeesBothPayWays() throws Exception {
        Activity main = PayTab.open("13800138061", true);
        // settings → 解除绑定 (PersonSettingActivity) opens the partner-city list
        Activity cities = Starter.open(new Intent(main, UnionCityListActivity.class));
        ListView list = cities.findViewById(R.id.lv_city);
        Accounts.waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        Activity payways = Starter.open(shadowOf(cities).getNextStartedActivity());
        TextView defaultPay = payways.findViewById(R.id.tv_default_pay_name);
        Accounts.waitFor(() -> "支付宝".equals(defaultPay.getText().toString()));

        ListView signed = payways.findViewById(R.id.lv_signed);
        // getView with a null convertView builds a new row outside the list, so clicking it fires
        // the row's own listener, not the list's item click.
        signed.getAdapter().getView(0, null, signed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Accounts.waitFor(() -> payways.findViewById(R.id.ll_signed).getVisibility() == View.GONE);
        ListView unsigned = payways.findViewById(R.id.lv_unsign);
        // The adapter count is checked at once, but the child count is waited for, because the
        // rows are laid out later than the data arrives.
        assertEquals(2, unsigned.getAdapter().getCount());
        // both pay ways show in the scrolling page, not only the first row
        Accounts.waitFor(() -> unsigned.getChildCount() == 2);
    }
}
