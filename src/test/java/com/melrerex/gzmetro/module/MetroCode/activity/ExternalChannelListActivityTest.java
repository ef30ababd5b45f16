/*
 * Checks the channel list reached from the records page for two riders, one not signed and one
 * signed. channelList opens the main screen for a rider, follows the records button and then the
 * platform button, opening each screen from the intent the previous one started. It then waits
 * until the list has laid out two rows. The first row is the app's own ride code. Its action text
 * and its click target depend on whether the rider is signed.
 */
package com.melrerex.gzmetro.module.MetroCode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalChannelListActivityTest {

    @Test
    public void channelsOfTheRecordsPageOfferToOpenTheRideCode() throws Exception {
        Activity channels = channelList("13800138041", false);
        RecyclerView list = channels.findViewById(R.id.rv_list);
        // getChildAt reads rows that have been laid out, which is why channelList waits on the
        // child count rather than on the adapter.
        View first = list.getChildAt(0);
        assertEquals("广州地铁乘车码", ((TextView) first.findViewById(R.id.tv_channel_name)).getText().toString());
        assertEquals("去开通", ((TextView) first.findViewById(R.id.btn_channel_action)).getText().toString());
        // An unsigned rider is sent to the pay-ways screen to open the code.
        first.performClick();
        assertEquals(PaywayManagerActivity.class.getName(), shadowOf(channels).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRideCodeShowsOpenOnceTheRiderIsSignedAndOpensItsPage() throws Exception {
        Activity channels = channelList("13800138042", true);
        RecyclerView list = channels.findViewById(R.id.rv_list);
        assertEquals("查看行程", ((TextView) list.getChildAt(0).findViewById(R.id.btn_channel_action)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(channels).getNextStartedActivity();
        // A signed rider gets a browser intent whose URL extra points at the trips page.
        assertTrue(next.getStringExtra("URL").contains("/h5/trips.html"));
        Activity page = Starter.open(next); // this app's own channel: no "more" (unbind) button
        assertEquals(View.GONE, page.findViewById(R.id.iv_more).getVisibility());
    }

    /** The records page's channel list of a rider, once it shows both channels. */
    private static Activity channelList(String phone, boolean signed) throws Exception {
        // Takes the rider's phone and whether that rider is signed, and returns the main screen
        // used below.
        Activity main = PayTab.open(phone, signed);
        main.findViewById(R.id.pay_function_1).performClick();
        Activity records = Starter.open(shadowOf(main).getNextStartedActivity());
        records.findViewById(R.id.record_page_platform).performClick();
        Activity channels = Starter.open(shadowOf(records).getNextStartedActivity());
        RecyclerView list = channels.findViewById(R.id.rv_list);
        // Waits until both channels are laid out as child views, not just held by the adapter.
        Accounts.waitFor(() -> list.getChildCount() == 2);
        return channels;
    }
}
