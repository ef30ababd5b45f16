/*
 * Checks that setting the company on the collection screen keeps an already saved home. The test
 * taps the unset company row, catches the place search started for a result, answers it by hand
 * with a picked point, then reads the rows back after forcing a layout.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.Screens;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    /**
     * Measures and lays out the list at 720 by 4000 pixels so the RecyclerView attaches its row
     * views. Row i is read by child index, which matches the adapter position only while every row
     * fits in that height.
     */
    private static String row(RecyclerView list, int i, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** A saved home and no company: 家 stays first, and setting 公司 saves the company, not the home. */
    @Test
    public void settingTheCompanyBesideASavedHomeKeepsTheHome() throws Exception {
        // This account has a home saved and no company, giving three rows: home, company and one
        // saved place.
        Accounts.loggedIn("13800096101");
        Activity collection = Starter.open(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
        RecyclerView points = collection.findViewById(R.id.rv_list_point);
        Accounts.waitFor(() -> points.getAdapter().getItemCount() == 3);
        Screens.clickRow(points, "公司");
        // The company row starts the place search for a result, with request code 2002.
        ShadowActivity.IntentForResult search = shadowOf(collection).getNextStartedActivityForResult();
        assertEquals(PoiSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(2002, search.requestCode);

        Intent picked = new Intent().putExtra("point", new LocationBean(23.13, 113.32, "花城广场", "", "花城大道"));
        // 8002 is the result code the place search returns a chosen point with, as in the travel
        // tab tests.
        shadowOf(collection).receiveResult(search.intent, 8002, picked);
        // The wait ends once the company row shows the picked place.
        Accounts.waitFor(() -> "花城广场".equals(row(points, 1, R.id.tv_location)));
        assertEquals("家", row(points, 0, R.id.tv_name));
        // The home row keeps its saved location, so saving the company did not overwrite it.
        assertEquals("花城西站A1口附近", row(points, 0, R.id.tv_location));
        assertEquals("公司", row(points, 1, R.id.tv_name));
    }
}
