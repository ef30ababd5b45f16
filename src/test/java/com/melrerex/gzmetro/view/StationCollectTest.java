/*
 * Opens the station page for station 3 in a Simplified Chinese configuration and builds the
 * context menu of its send button. It picks the collect item twice, expecting a success toast and
 * then an already-collected toast.
 */
package com.melrerex.gzmetro.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.StationActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The station page's share menu: collecting the station, and collecting it again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StationCollectTest {

    @Test
    public void collectingAStationTwiceSaysItIsAlreadyCollected() throws Exception {
        Starter.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationActivity.class);
        intent.putExtra("stationId", 3);
        Activity station = Starter.open(intent);

        // ContextMenuBuilder is hidden API, so it is created by reflection with the activity as
        // its context.
        ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(station);
        station.findViewById(R.id.btn_send).createContextMenu(menu);

        // The first pick stores the station; the second finds it already stored.
        menu.performIdentifierAction(5, 0); // 收藏站点
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(5, 0);
        assertEquals("收藏已存在", ShadowToast.getTextOfLatestToast());
    }
}
