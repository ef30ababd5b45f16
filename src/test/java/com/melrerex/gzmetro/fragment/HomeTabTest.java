/*
 * Opens the main screen on its home tab and waits for every server-fed part at once: the three
 * top-row cells, the menu grid, the news tabs and list, and the message bar. It then checks their
 * contents, opens the line map from the top row, and switches to the mine tab to confirm the home
 * fragment is hidden.
 */
package com.melrerex.gzmetro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.StationInfo.activity.LineGraphActivity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home tab of the main screen: menus, message bar and news from the server; its menu opens the line map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeTabTest {

    @Test
    public void homeTabShowsTheServersMenusAndNewsAndOpensTheLineMap() throws Exception {
        UIMainActivity main = (UIMainActivity) Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup top = main.findViewById(R.id.ll_container);
        RecyclerView grid = main.findViewById(R.id.rv_list);
        RecyclerView news = main.findViewById(R.id.rv_new_list);
        TextView tip = main.findViewById(R.id.tv_home_tip);
        TabLayout tabs = main.findViewById(R.id.tl_tab);
        // One wait covers all parts, because each is filled by its own answer. Asserting them one
        // by one could read a part that is still empty.
        Accounts.waitFor(() -> tabs.getTabCount() == 3 && top.getChildCount() == 3 && grid.getAdapter().getItemCount() == 8
                && news.getAdapter().getItemCount() == 2 && tip.isShown());

        assertTrue(main.infoFragment.isVisible());
        // showrange 4 (top row) of stubs/server/store.json; the grid shows 7 of showrange 1 plus "more"
        assertEquals("线路图", ((TextView) top.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(2, news.getAdapter().getItemCount());
        // The news list is not laid out here, so a holder is created and bound by hand to read the
        // first item's title.
        RecyclerView.ViewHolder first = news.getAdapter().createViewHolder(news, news.getAdapter().getItemViewType(0));
        news.getAdapter().bindViewHolder(first, 0); // the server's news of the metro class (classify 17)
        assertEquals("3号线延长运营时间至23:30", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("乘车码新增自助补登功能", tip.getText().toString());
        assertEquals("出行资讯", tabs.getTabAt(0).getText().toString());

        top.getChildAt(1).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(LineGraphActivity.class.getName(), map.getComponent().getClassName());
        // The line map is started with type 0. The default of -1 makes a missing extra fail.
        assertEquals(0, map.getIntExtra("type", -1));

        // Radio button 4 is the mine tab. Showing it must hide the home fragment.
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.mineFragmenet.isVisible());
        assertTrue(!main.infoFragment.isVisible());
    }
}
