/*
 * Checks the two ways of finding a station: typing part of a name into the search screen, and
 * choosing a line from the lines list. Each test calls Starter.launch first and then opens the
 * picker by explicit intent. The intent a tap started is read from the application's shadow.
 */
package com.melrerex.gzmetro.activity;

import static com.melrerex.gzmetro.Starter.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.model.StationAndLandmark;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The station pickers: search by name, and the lines list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StationSearchTest {

    @Test
    public void typedNameFindsTheStationAndOpensIt() throws Exception {
        Starter.launch();
        Activity search = Starter.open(new Intent(RuntimeEnvironment.getApplication(), SearchStationActivity.class));
        ((EditText) search.findViewById(R.id.tv_near)).setText("南洲");
        ListView results = search.findViewById(R.id.lv_search_forlandMark);
        // landmarks are searched only once the 地标 tab has loaded them
        Accounts.waitFor(() -> results.getAdapter().getCount() == 1);
        // The single result pairs a station with landmark data. Its station's Chinese name must
        // equal the typed text.
        assertEquals("南洲", ((StationAndLandmark) results.getAdapter().getItem(0)).getStation().getNameCN());

        // Tapping the first result starts the station page with that station's numeric id, which
        // is 9 for 南洲.
        results.performItemClick(null, 0, 0);
        Intent station = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(9, station.getIntExtra("stationId", 0));
    }

    @Test
    public void pickerClearedBeforeAnyResultShowsAnEmptyList() throws Exception {
        Starter.launch();
        // type 3 opens the same picker in another mode. Text is typed and then cleared before any
        // result shows, so no result for the earlier text may fill the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchStationActivity.class).putExtra("type", 3);
        Activity picker = Starter.open(intent);
        EditText input = picker.findViewById(R.id.tv_near);
        input.setText("南洲");
        input.setText("");
        assertEquals(0, ((ListView) picker.findViewById(R.id.lv_search_forlandMark)).getAdapter().getCount());
    }

    @Test
    public void lineListOpensTheLine() throws Exception {
        Starter.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLineActivity.class);
        intent.putExtra("type", 0); // as the home page's station search passes it
        Activity lines = Starter.open(intent);
        // The line row is found by its label, and tapping it starts the line screen with lineId 2
        // for 2号线.
        row(lines.findViewById(R.id.ll_line), "2号线").performClick();
        Intent line = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LineActivity.class.getName(), line.getComponent().getClassName());
        assertEquals(2, line.getIntExtra("lineId", 0));
    }
}
