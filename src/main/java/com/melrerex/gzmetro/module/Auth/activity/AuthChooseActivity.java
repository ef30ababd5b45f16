/*
 * Hosts the verification choice view that AuthManager supplies, and moves on to AuthMainActivity
 * once verification succeeds. onCreate inflates the layout and adds AuthManager's view into
 * flMain. onResume forwards to AuthManager and checks a stored success flag, and receiveEvent
 * handles a WEAK_AUTH event on the main thread. Both success paths start AuthMainActivity and
 * finish this screen, so back does not return here.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.Auth.AuthManager;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthChooseActivity extends BarBaseActivity {

    @BindView(R.id.fl_main)
    FrameLayout flMain;

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "实名认证";
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_choose);
        AuthManager authManager = AuthManager.newInstance(this);
        flMain.addView(authManager.getAuthView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.i("lswtest", "onResume");
        AuthManager.onResume();
        // The flag defaults to "0", so only an explicit "1" triggers the jump; it is removed after
        // use so a later resume does not jump again.
        if ("1".equals(OnWorkSpUtils.getString("sp_identify_success", "0"))) {
            Intent i = new Intent(this, AuthMainActivity.class);
            startActivity(i);
            OnWorkSpUtils.remove("sp_identify_success");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLog.i("lswtest", "onPause");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(AuthManager.Event event) {
        switch (event.getCode()) {
            case AuthManager.Event.WEAK_AUTH: {
                // Only this exact data string counts as success; any other WEAK_AUTH data leaves
                // the screen open and waiting.
                if ("sucess".equals(event.getData())) {
                    startActivity(new Intent(this, AuthMainActivity.class));
                    finish();
                }
                break;
            }
            default: {
                MLog.empty();
                break;
            }
        }
    }

}
