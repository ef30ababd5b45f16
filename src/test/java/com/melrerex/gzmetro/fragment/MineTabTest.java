package com.melrerex.gzmetro.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's 我的 tab (MineFragment / MinePageNew) shows whether and who is logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void tabOffersLoginAndShowsTheAccountOnReturn() throws Exception {
        Activity main = Starter.toMain();
        main.findViewById(R.id.main_ui_radio_button4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_to_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_name).getVisibility());
        main.findViewById(R.id.rl_user).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Accounts.loggedIn("13800000011");
        Starter.back(main); // back from the login
        TextView name = main.findViewById(R.id.tv_user_name);
        Accounts.waitFor(() -> "13800000011".equals(name.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.ll_to_login).getVisibility());
        RecyclerView grid = main.findViewById(R.id.rv_list);
        Accounts.waitFor(() -> grid.getAdapter().getItemCount() == 1); // 消息, shown to logged-in users only
    }
}
