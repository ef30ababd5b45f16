/*
 * Drives the station picker in its temporary-code mode, where the three extras choose the flow and
 * the line list is filled from the server. Tapping a line and then one of its stations must start
 * the temporary QR code screen, carrying that station's id and Chinese name. The line tap has to
 * come first, because the station list shows the stations of the chosen line.
 */
package com.melrerex.gzmetro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.nps.NPSTempQRCodeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing the entry station for a temporary ride code (the pay page's 补登 flow). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StationChooseTest {

    @Test
    public void metroLinesFromTheServerLeadToTheTemporaryCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewStationChooseActivity.class);
        intent.putExtra("codeType", "01");
        intent.putExtra("forNpsTemp", true);
        intent.putExtra("ticketCode", "01"); // PayPageMetroHealth's metro ticket
        Activity choose = Starter.open(intent);
        ListView lines = choose.findViewById(R.id.lv_line);
        // The lines arrive after the screen opens, so the taps wait until all three lines are in
        // the adapter. A tap before that would hit an empty list.
        Accounts.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
        ListView stations = choose.findViewById(R.id.lv_station);
        lines.performItemClick(null, 1, 1);
        stations.performItemClick(null, 2, 2); // 2号线: 北站, 云台山, 中心广场

        Intent code = shadowOf(choose).getNextStartedActivity();
        assertEquals(NPSTempQRCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("0203", code.getStringExtra("stationId"));
        assertEquals("中心广场", code.getStringExtra("stationCN"));
    }
}
