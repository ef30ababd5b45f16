/*
 * Passes a payment result on: reads the CCBPARAM string extra, logs it, posts it as a String event
 * on EventBus, and finishes at once, so the screen never stays visible.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.MLog;

import org.greenrobot.eventbus.EventBus;

public class ResultActivity extends BaseActivity {


    private String rs;
    private String state_code = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_result);
        Intent intent = getIntent();
        rs = intent.getStringExtra("CCBPARAM");
        MLog.i("支付结果：--------",rs);
        EventBus.getDefault().post(rs);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
