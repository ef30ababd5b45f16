package com.melrerex.gzmetro.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The 首页 tab (NewHomeFragment) lists the server's news of the metro class (classify 17). */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    @Test
    public void homeTabListsTheServersNews() throws Exception {
        Activity main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView news = main.findViewById(R.id.rv_new_list);
        Accounts.waitFor(() -> news.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder row = news.getAdapter().createViewHolder(news, news.getAdapter().getItemViewType(0));
        news.getAdapter().bindViewHolder(row, 0);
        assertEquals("3号线延长运营时间至23:30", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
    }
}
