/*
 * Follows the facility search from one screen to the next: MetroServiceActivity's grid, then
 * ServiceLineActivity's lines, then LineActivity's stations. Each tap only records the screen it
 * starts, so the test takes that intent from the application's shadow and passes it to
 * Starter.open, which builds and resumes the next screen. The class runs in zh-rCN, so rows are
 * found by their Chinese text; Starter.row lays a RecyclerView out 720 by 4000 pixels first, so
 * that all of its rows exist as children before it searches them.
 */
package com.melrerex.gzmetro.activity;

import static com.melrerex.gzmetro.Starter.row;
import static com.melrerex.gzmetro.Starter.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 设施查询: a facility leads to the lines, then to the stations, that have it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FacilitySearchTest {

    @Test
    public void toiletsLeadToTheLinesAndStationsThatHaveOne() throws Exception {
        // launch also grants the permissions and drops the screens started before, so the next
        // started activity read below can only come from the tap.
        Starter.launch(); // the launcher stores the language the metro screens read
        Activity facilities = Starter.open(new Intent(RuntimeEnvironment.getApplication(), MetroServiceActivity.class));
        row(facilities.findViewById(R.id.gv_metro_device), "洗手间").performClick();

        // The tap's start is recorded on the application's shadow, not on the facilities screen.
        Intent lines = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("洗手间", lines.getStringExtra("title"));
        Activity serviceLines = Starter.open(lines);
        ViewGroup lineList = serviceLines.findViewById(R.id.ll_line_inservice_line);
        row(lineList, "1号线").performClick();

        Activity line = Starter.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewGroup stations = line.findViewById(R.id.ll_stations);
        // device rows of category 洗手间 on line 1: every station but 花城西
        assertEquals(4, stations.getChildCount());
        assertNotNull(withText(stations, "榕树头"));
        assertNull(withText(stations, "花城西"));
    }

    @Test
    public void aSearchedLineKeepsItsCategoryWhenAnotherLineOpens() throws Exception {
        Starter.launch();
        // Two LineActivity screens are open at the same time: the first has category 1 and
        // isSearch true, the second has no category and isSearch false. The tap on the first one
        // must still carry its own values and not the ones the second screen was opened with.
        Activity searched = Starter.open(lineOfStations("无障碍电梯").putExtra("categoryId", 1).putExtra("isSearch", true));
        Starter.open(lineOfStations("洗手间").putExtra("isSearch", false));

        row(searched.findViewById(R.id.ll_stations), "花城西").performClick();
        Intent facilities = shadowOf(searched).getNextStartedActivity();
        assertTrue(facilities.getBooleanExtra("isSearch", false));
        assertEquals(1, facilities.getIntExtra("categoryId", 0));
    }

    /** Line 1 as a facility's line list opens it, with all its stations. */
    private static Intent lineOfStations(String facility) {
        return new Intent(RuntimeEnvironment.getApplication(), LineActivity.class).putExtra("type", 0).putExtra("lineId", 1)
                .putExtra("isservicestation", true).putExtra("title", facility)
                .putIntegerArrayListExtra("stationIds", new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void aRegionalEnglishLocaleShowsTheEnglishTitle() throws Exception {
        // en-rUS overrides the class's zh-rCN for this test; there is no launch here, so the
        // screen is opened straight away and must choose title_en because the locale is English.
        Activity serviceLines = Starter.open(new Intent(RuntimeEnvironment.getApplication(), ServiceLineActivity.class)
                .putExtra("type", 0).putExtra("title", "洗手间").putExtra("title_en", "Toilet"));
        assertEquals("Toilet", ((TextView) serviceLines.findViewById(R.id.tv_setting_inservice_line)).getText().toString());
    }
}
