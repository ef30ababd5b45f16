package com.melrerex.gzmetro.module.StationInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.Screens;
import com.melrerex.gzmetro.module.StationInfo.activity.DevicesActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.LastTrainActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.MetroServiceActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.LineGraphActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.StationInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StationPagesTest {

    /** Home page, top row "周边车站": the line and station page. */
    private Activity stations() throws Exception {
        Activity main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup top = main.findViewById(R.id.ll_container);
        // The top row is filled after the tab is shown; its first of three children opens the
        // nearby stations page.
        Accounts.waitFor(() -> top.getChildCount() == 3);
        top.getChildAt(0).performClick();
        // The intent is read from the application's shadow, which records it whichever context
        // started it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLineStationActivity.class.getName(), next.getComponent().getClassName());
        return Starter.open(next);
    }

    private static void tapRow(ListView list, int position) {
        // performItemClick with a null view still calls the list's item listener for that
        // position, and idling runs what the listener posts.
        list.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void stationPageThenStartAndEndGiveTheRouteAndLastTrain() throws Exception {
        Activity page = stations();
        ListView lines = page.findViewById(R.id.lv_line);
        ListView stations = page.findViewById(R.id.lv_station);
        assertEquals(3, lines.getAdapter().getCount());
        tapRow(stations, 0); // 1号线 花城西
        Activity info = Starter.next(page, StationInfoActivity.class);
        assertEquals("花城西", ((TextView) info.findViewById(R.id.tv_station_name)).getText().toString());
        // The station code shown in the badge is 01.
        assertEquals("01", ((TextView) info.findViewById(R.id.tv_station_code_station1)).getText().toString());
        Accounts.waitFor(() -> ((ViewGroup) info.findViewById(R.id.ll_time_container)).getChildCount() == 1); // the one way from the line's end

        // Choosing the station as start finishes the info page with a result, which is handed back
        // to the page that started it for a result.
        info.findViewById(R.id.tv_station_start).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // The station page now shows the chosen start.
        assertTrue(((TextView) page.findViewById(R.id.tv_choose_station)).getText().toString().contains("花城西"));
        tapRow(lines, 1); // 2号线: 北站, 云台山, 中心广场, 海珠桥, 南洲
        assertEquals(5, stations.getAdapter().getCount());
        // With a start already chosen, picking an end opens the line graph directly; 9 is the
        // to_station value the page sends for 南洲.
        tapRow(stations, 4); // 南洲 as the end
        Intent graphIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(9, graphIntent.getIntExtra("to_station", 0));
        Activity graph = Starter.open(graphIntent);
        Accounts.waitFor(() -> graph.findViewById(R.id.tv_start_station) != null); // after the map picture check
        assertEquals("花城西", ((TextView) graph.findViewById(R.id.tv_start_station)).getText().toString());
        assertEquals("南洲", ((TextView) graph.findViewById(R.id.tv_end_station)).getText().toString());

        // the map itself is a web page that nothing renders here; the route is searched on the app's data
        graph.findViewById(R.id.ll_least_time).performClick();
        Starter.follow(graph, 1000);
        // The least-time search gives a 3-yuan fare. The duration is checked only for its form,
        // since its minutes depend on the computed route.
        assertEquals("全程票价：3元", ((TextView) graph.findViewById(R.id.tv_price)).getText().toString());
        assertTrue(((TextView) graph.findViewById(R.id.tv_time)).getText().toString().matches("全程用时：\\d+ 分钟"));
        graph.findViewById(R.id.ll_last_train).performClick();
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LastTrainActivity.class.getName(), last.getComponent().getClassName());
        Activity lastTrain = Starter.open(last);
        assertEquals("22:58", ((TextView) lastTrain.findViewById(R.id.tv_lastTime)).getText().toString()); // change at 中心广场
        ImageView share = lastTrain.findViewById(R.id.iv_share);
        // The share icon must be visible, laid out with a height and showing an image, not just
        // present in the layout.
        assertTrue(share.isShown() && share.getHeight() > 0 && share.getDrawable() != null);
        share.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // send by SMS, email or WeChat
    }

    @Test
    public void searchFindsStationsByNameAndInitials() throws Exception {
        Activity page = stations();
        TextView search = page.findViewById(R.id.et_search);
        // The search box is focused before typing, as a user would do.
        search.requestFocus();
        search.setText("南");
        ListView found = page.findViewById(R.id.lv_search_station);
        assertEquals(1, found.getAdapter().getCount());
        // Letters typed as initials find one station too.
        search.setText("kxy");
        assertEquals(1, found.getAdapter().getCount());
    }

    @Test
    public void toiletCellOfTheHomeTabListsTheStationsWithToilets() throws Exception {
        Activity host = Starter.toMain();
        host.findViewById(R.id.main_ui_radio_button0).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = host.findViewById(R.id.rv_list);
        // The grid's adapter is set later than the tab, so the wait checks it for null before
        // counting the eight cells.
        Accounts.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8);
        Screens.clickRow(grid, "卫生间"); // ToiletViewController: category 6, 洗手间 in the shipped data
        Activity service = Starter.next(host, MetroServiceActivity.class);
        assertEquals("洗手间", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("离您最近的洗手间", ((TextView) service.findViewById(R.id.tv_near_service_lab)).getText().toString());
        assertEquals(android.view.View.GONE, service.findViewById(R.id.ll_near_station).getVisibility()); // no location fix
        ListView lines = service.findViewById(R.id.lv_line);
        ListView stations = service.findViewById(R.id.lv_station);
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals(4, stations.getAdapter().getCount()); // line 1: all but 花城西

        // the travel tab's service grid for a station: its facilities of the category, grouped
        Intent devices = new Intent(host, DevicesActivity.class).putExtra("stationid", 3).putExtra("categoryid", 4);
        Activity list = Starter.open(devices);
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_communal)).getAdapter().getCount());
        assertEquals(android.view.View.GONE, list.findViewById(R.id.lv_communal2).getVisibility());
    }
}
