package com.melrerex.gzmetro.activity;

import static com.melrerex.gzmetro.Starter.row;
import static com.melrerex.gzmetro.Starter.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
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
        Starter.launch(); // the launcher stores the language the metro screens read
        Activity facilities = Starter.open(new Intent(RuntimeEnvironment.getApplication(), MetroServiceActivity.class));
        row(facilities.findViewById(R.id.gv_metro_device), "洗手间").performClick();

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
}
