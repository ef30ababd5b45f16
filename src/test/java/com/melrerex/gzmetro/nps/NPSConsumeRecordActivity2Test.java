/*
 * Exercises the trip-record screen reached from the pay tab's first function button. One test
 * makes a trip from two self-help steps and checks the single listed row. Another checks that the
 * metro status filter chosen from the popup is reset when the bus tab is picked. The last opens
 * the older record screen directly by class.
 */
package com.melrerex.gzmetro.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.ConsumeRecordActivity;
import com.melrerex.gzmetro.fragment.PayTab;
import com.melrerex.gzmetro.view.widget.XListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NPSConsumeRecordActivity2Test {

    @Test
    public void finishedTripIsListedUnpaidWithItsFare() throws Exception {
        Activity main = PayTab.open("13800138031", true);
        // The two calls, at 花城西 then 莲花山, make one finished trip; the row below expects ¥7.00 for
        // it and the status "待支付".
        selfHelp(main, "0101", "花城西");
        selfHelp(main, "0305", "莲花山");

        main.findViewById(R.id.pay_function_1).performClick();
        // The records activity is launched from the intent the pay tab's click recorded, because
        // Robolectric records started intents instead of starting the activities.
        Activity records = Starter.open(shadowOf(main).getNextStartedActivity());
        ListView list = records.findViewById(R.id.record_page_list_lv);
        Accounts.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("花城西", text(row, R.id.tv_start_station));
        assertEquals("莲花山", text(row, R.id.tv_end_station));
        assertEquals("¥7.00", text(row, R.id.tv_record_money));
        assertEquals("待支付", text(row, R.id.tv_record_status));
    }

    @Test
    public void switchingToTheBusTabDropsTheMetroStatusFilter() throws Exception {
        Activity main = PayTab.open("13800138032", true);
        main.findViewById(R.id.pay_function_1).performClick();
        Activity records = Starter.open(shadowOf(main).getNextStartedActivity());
        TextView status = records.findViewById(R.id.record_page_status_tv);
        records.findViewById(R.id.record_page_status).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popwin_supplier_list_lv);
        // Position 2 of the popup's list is the "超时车费" status; after the bus tab is picked the
        // label falls back to the generic "状态".
        menu.performItemClick(null, 2, 2);
        assertEquals("超时车费", status.getText().toString());
        records.findViewById(R.id.tv_bus).performClick();
        assertEquals("状态", status.getText().toString());
    }

    @Test
    public void theOlderRecordsScreenOpensByName() throws Exception {
        Activity records = Starter.open(new Intent(RuntimeEnvironment.getApplication(), ConsumeRecordActivity.class));
        assertFalse(records.isFinishing());
        assertTrue(records.findViewById(R.id.record_page_list_lv) instanceof XListView);
    }

    /** The self-help screen, opened with what the station picker hands it, sends one trip step. */
    private static void selfHelp(Activity from, String station, String name) throws Exception {
        // stationId and enStationId both carry the same station code, next to the Chinese name and
        // the code and card types used throughout these tests.
        Intent intent = new Intent(from, NPSTempQRCodeActivity.class)
                .putExtra("stationId", station).putExtra("enStationId", station).putExtra("stationCN", name)
                .putExtra("codeType", "01").putExtra("cardtype", "0101");
        Activity temp = Starter.open(intent);
        RadioGroup reasons = temp.findViewById(R.id.temp_qrc_reason);
        reasons.check(reasons.getChildAt(0).getId());
        temp.findViewById(R.id.temp_btn).performClick();
        // The helper returns only after the screen finishes, so consecutive calls run one at a
        // time.
        Accounts.waitFor(temp::isFinishing);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
