package com.melrerex.gzmetro.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.stubserver.Riders;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NPSTempQRCodeActivityTest {

    @Test
    public void riderStuckAtTheExitGateAddsTheEntryStationAndGetsAnExitCode() throws Exception {
        String phone = "13800138021";
        Activity main = PayTab.open(phone, true);
        // The refusal is set after the pay tab is open and before the click below fetches the
        // code.
        Riders.refusedAtGate(phone);
        main.findViewById(R.id.fragment_pay_login).performClick();
        TextView hint = main.findViewById(R.id.pay_tempcode_tv);
        android.widget.ImageView image = main.findViewById(R.id.pay_ticket_qrcode);
        // The hint is checked only once the code image has a drawable, that is, after the code
        // request has been answered.
        Accounts.waitFor(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("当前无法进站", hint.getText().toString());

        hint.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Activity stations = Starter.open(shadowOf(main).getNextStartedActivity());
        ListView lines = stations.findViewById(R.id.lv_line);
        Accounts.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        lines.performItemClick(null, 0, 0);
        ((ListView) stations.findViewById(R.id.lv_station)).performItemClick(null, 2, 2);
        Activity temp = Starter.open(shadowOf(stations).getNextStartedActivity());
        assertEquals("无法出站", ((TextView) temp.findViewById(R.id.temp_qrc_page_title)).getText().toString());
        // sent with the reason the screen starts with
        RadioGroup reasons = temp.findViewById(R.id.temp_qrc_reason);
        assertEquals(reasons.getChildAt(0).getId(), reasons.getCheckedRadioButtonId());
        temp.findViewById(R.id.temp_btn).performClick();
        Accounts.waitFor(temp::isFinishing);

        PayTab.back();
        TextView status = main.findViewById(R.id.pay_status_tv);
        // After the return to the pay tab, its status must switch to the exit code without another
        // click.
        Accounts.waitFor(() -> "出站码".equals(status.getText().toString()));
        assertEquals("您已在中心广场进站,", ((TextView) main.findViewById(R.id.tv_last_station)).getText().toString());
    }

    @Test
    public void theNextUserOnThePhoneDoesNotGetTheTripKeptForTheLastOne() throws Exception {
        UserLoginInfoUtil.saveUserInfo("user-a", "token-a");
        QcOfflineUtils.putOffData(Collections.singletonMap("userid", "user-a"));
        // Clearing and then saving a new user is the sign-out and sign-in sequence; hasOfflineData
        // must then ignore the map tied to user-a.
        UserLoginInfoUtil.clearUserinfo();
        UserLoginInfoUtil.saveUserInfo("user-b", "token-b");
        assertFalse(QcOfflineUtils.hasOfflineData());
    }
}
