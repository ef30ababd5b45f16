/*
 * Activity that listens for broadcasts with one fixed action and reads the JSON carried in their
 * "result" extra. The receiver is registered only when registerBoradcastReceiver is called, and
 * the mReceiverRegistered flag lets onDestroy unregister it only in that case.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrerex.gzmetro.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Example extends BaseActivity {

    /**
     * Set by registerBoradcastReceiver and checked in onDestroy, so unregistering happens only
     * after a registration.
     */
    private boolean mReceiverRegistered;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Drops null intents and any other action as a second check on top of the
            // IntentFilter.
            if (intent == null || !"EVENT_GZMETRO_USR_CONFIRM_DATA_ACCESS".equals(intent.getAction())) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(intent.getStringExtra("result"));
                // optString returns an empty string for a missing key, so absent fields never
                // throw here; only malformed JSON reaches the catch.
                String msg = obj.optString("msg");
                String code = obj.optString("code");
                String data = obj.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void registerBoradcastReceiver() {
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("EVENT_GZMETRO_USR_CONFIRM_DATA_ACCESS");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
        mReceiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered, so the flag guards this call.
        if (mReceiverRegistered) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}
