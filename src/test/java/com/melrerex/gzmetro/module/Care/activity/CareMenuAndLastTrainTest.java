/*
 * Holds two care-screen checks that skip the usual navigation. The first builds the care home page
 * from a cached menu before the server answers. The second checks the last-train tab when a stored
 * route already names the end station. Both call Starter.useServer first so screens that load data
 * reach the test server. The second reads the private static dbHelper field of LogicBase by
 * reflection and rewrites one database row before the result screen reads it.
 */
package com.melrerex.gzmetro.module.Care.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.db.DatabaseOpenHelper;
import com.melrerex.gzmetro.db.LogicBase;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CareMenuAndLastTrainTest {

    @Test
    public void careMainShowsTheCachedMenuUntilTheServerAnswers() throws Exception {
        Starter.useServer();
        // The cached menu is a JSON array of name and applicationid objects. Two entries here give
        // two rows.
        CacheUtil.put("KEY_CARE_MAIN_LIST", "[{\"name\":\"线路查询\",\"applicationid\":1},{\"name\":\"站点设施\",\"applicationid\":2}]");
        // Only create() runs, so the list shows what onCreate built from the cache.
        Activity care = Robolectric.buildActivity(CareMainActivity.class).create().get();
        assertEquals(2, ((RecyclerView) care.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void lastTrainRouteThatNamesTheEndStationListsItOnce() throws Exception {
        Starter.useServer();
        // A station lookup runs first so the static helper is in place before reflection reads it.
        LogicControl.getStationWithId(1);
        Field helper = LogicBase.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // the latest last transfer from 花城西 to 南洲 (22:58) written with the end station in its route
        ((DatabaseOpenHelper) helper.get(null)).getWritableDatabase()
                .execSQL("UPDATE last_transfer_time SET route = '花城西-中心广场-南洲' WHERE transfer_id = 3");
        Activity result = Starter.open(new Intent(RuntimeEnvironment.getApplication(), LineSearchResultActivity.class)
                .putExtra("startStation", LogicControl.getStationWithId(1))
                .putExtra("endStation", LogicControl.getStationWithId(9)));
        ((TabLayout) result.findViewById(R.id.tl_way)).getTabAt(3).select();
        // The route holds three stations, so three rows means the end station, already named in
        // the route, is listed once.
        assertEquals(3, ((ListView) result.findViewById(R.id.lv_last_transfer)).getAdapter().getCount());
    }
}
