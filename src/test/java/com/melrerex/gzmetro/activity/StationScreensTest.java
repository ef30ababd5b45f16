/*
 * Walks the station pages, starting each screen from an explicit intent and then following the
 * intent it starts. tapOnLine opens a line screen and returns the intent that a station row's tap
 * produced. centralSquare builds on it to reach one station page after the launcher has run. Other
 * tests open the exit screens directly: an exit list with no station, an upload that fails, and a
 * location fix handed to the registered listeners by hand.
 */
package com.melrerex.gzmetro.activity;

import static com.melrerex.gzmetro.Starter.row;
import static com.melrerex.gzmetro.Starter.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A station's page as reached from a line, and the pages it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StationScreensTest {

    /** Taps the station on the line's screen (its LineView of the given type); returns what that started. */
    static Intent tapOnLine(int type, int lineId, String station) throws Exception {
        // type and lineId are the extras the line screen is opened with. The station row is then
        // found by its shown name, so the name must match the rendered text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineActivity.class).putExtra("type", type).putExtra("lineId", lineId);
        Activity line = Starter.open(intent);
        row(line.findViewById(R.id.ll_stations), station).performClick();
        // The line screen stays open. The started intent comes back unopened, so the caller can
        // check its extras before starting it.
        return shadowOf(line).getNextStartedActivity();
    }

    /** Opens the station page of 中心广场 the way a line's list does (LineView type 0). */
    private static Activity centralSquare() throws Exception {
        Starter.launch(); // the launcher stores the language the metro screens read
        Intent next = tapOnLine(0, 1, "中心广场");
        assertEquals(3, next.getIntExtra("stationId", 0));
        return Starter.open(next);
    }

    @Test
    public void stationPageShowsLinesTimesAndLeadsToItsExits() throws Exception {
        Activity station = centralSquare();
        View page = station.getWindow().getDecorView();
        assertEquals("中心广场", ((TextView) station.findViewById(R.id.tv_station_name)).getText().toString());
        // one badge per line through the station (codes 0103 and 0203)
        assertEquals("02", ((TextView) station.findViewById(R.id.tv_station_code_line2)).getText().toString());
        // first and last train towards each end of both lines (station_service_time)
        assertNotNull(withText(page, "06:05-23:05"));
        assertNotNull(withText(page, "往 北站:"));

        // The entrance row leads to the exits page, which lists each exit with the places near it.
        // For that reason both an exit name and a nearby place's name are checked.
        station.findViewById(R.id.ll_entrance_peripheral).performClick();
        Activity exits = Starter.next(station, StationExitInfoActivity.class);
        assertNotNull(withText(exits.getWindow().getDecorView(), "A1口"));
        assertNotNull(withText(exits.getWindow().getDecorView(), "中心广场购物中心"));

        // The location row leads on to a screen whose title is the station name, carried over from
        // the exits page.
        exits.findViewById(R.id.ll_location).performClick();
        Activity location = Starter.next(exits, StationLocationActivity.class);
        assertEquals("中心广场", ((TextView) location.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void placesNearTheStationAreListed() throws Exception {
        Activity station = centralSquare();
        station.findViewById(R.id.ll_poi_container).performClick();
        Activity poi = Starter.next(station, PoiActivity.class);
        // The places list has no id of its own; it is the first child of the content frame. A
        // change to that frame's children would break this lookup.
        ListView list = (ListView) ((android.view.ViewGroup) poi.findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Each item is one string that joins name, opening hours and phone with line breaks. This
        // station has two such places.
        assertEquals("中心广场购物中心\n10:00 - 22:00\n020-81230001", list.getAdapter().getItem(0));
    }

    @Test
    public void exitListOpenedWithoutAStationIsEmpty() throws Exception {
        // No station extra is passed. The screen must still open and show zero exits rather than
        // fail.
        Activity exits = Starter.open(new Intent(RuntimeEnvironment.getApplication(), StationNearGuideActivity.class));
        assertEquals(0, ((ListView) exits.findViewById(R.id.lv_exits)).getAdapter().getCount());
    }

    @Test
    public void anExitsPlaceUploadedWhileTheServerIsOutEndsInAFailureMessage() throws Exception {
        // exitId 1 picks the exit whose place is saved. Save first asks for confirmation, so the
        // upload starts only from that dialog's positive button.
        Activity exit = Starter.open(new Intent(RuntimeEnvironment.getApplication(), StationExitLocationActivity.class).putExtra("exitId", 1));
        exit.findViewById(R.id.btn_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the upload's server is not reachable here (its name does not resolve)
        Accounts.waitFor(() -> "上传失败 错误码:null".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void anExitMovesToTheCurrentLocationOnceAFixArrives() throws Exception {
        StationExitLocationActivity exit = (StationExitLocationActivity) Starter.open(new Intent(RuntimeEnvironment.getApplication(), StationExitLocationActivity.class).putExtra("exitId", 1));
        // the location stand-in has no positioning: hand a fix to its listeners as the SDK does
        BDLocation fix = new BDLocation();
        // BDLocation keeps its coordinates in private fields, so they are set by reflection rather
        // than by a positioning run.
        ReflectionHelpers.setField(fix, "mLatitude", 23.13);
        ReflectionHelpers.setField(fix, "mLongitude", 113.26);
        // Each listener registered on the app's locating client receives the same fix.
        for (BDLocationListener listener : ReflectionHelpers.<java.util.List<BDLocationListener>>getField(MetroApp.getAppUtil().getNewLocating(), "mListeners")) {
            listener.onReceiveLocation(fix);
        }
        // The text shows the coordinates exactly as given, with no rounding.
        assertEquals("当前位置：纬度：23.13 经度：113.26", ((TextView) exit.findViewById(R.id.tv_location)).getText().toString());
        // The change button copies the shown fix onto the exit's entrance, so its Baidu latitude
        // becomes 23.13. The zero delta demands that exact value.
        exit.findViewById(R.id.btn_change).performClick();
        assertEquals(23.13, exit.entrance.getBaiduLatitude(), 0);
    }
}
