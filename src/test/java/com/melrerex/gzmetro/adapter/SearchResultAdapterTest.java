/*
 * Checks that a row built by the search result adapter shows a found station's Chinese name in its
 * name view.
 */
package com.melrerex.gzmetro.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.SearchStationActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SearchResultAdapterTest {

    @Test
    public void aFoundStationIsListedByItsName() throws Exception {
        Starter.launch();
        Activity search = Starter.open(new Intent(RuntimeEnvironment.getApplication(), SearchStationActivity.class));
        ((EditText) search.findViewById(R.id.tv_near)).setText("南洲");
        ListView results = search.findViewById(R.id.lv_search_forlandMark);
        // Polls at most 60 times, each round sleeping 20 ms and then running 50 ms of main-looper
        // work. The answer therefore has about 1.2 s of sleeps to arrive before the row is built
        // anyway.
        for (int i = 0; i < 60 && results.getAdapter().getCount() < 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The row is inflated straight from the adapter with no recycled view. The check therefore
        // covers the adapter's own view building, not the list's layout.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("南洲", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
