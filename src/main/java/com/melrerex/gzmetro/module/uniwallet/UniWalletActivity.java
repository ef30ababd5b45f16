/*
 * Logs any data URI this activity was launched with, opens PaywayManagerActivity and closes itself
 * at once, so it never shows a screen of its own.
 */
package com.melrerex.gzmetro.module.uniwallet;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.util.MLog;

public class UniWalletActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The null check matters because the activity can be started without a data URI, and
        // calling toString on a missing one would crash.
        if (getIntent().getData() != null) {
            MLog.i("gznet", "uniwallet跳转内容:" + getIntent().getData().toString());
        }

        Intent intent = new Intent(this, PaywayManagerActivity.class);
        // If PaywayManagerActivity is already on top of the task, that instance gets this intent
        // instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing right after the start means Back from the payway screen skips this activity.
        finish();

    }
}
