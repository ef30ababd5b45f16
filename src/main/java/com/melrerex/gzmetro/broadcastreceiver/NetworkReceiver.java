package com.melrerex.gzmetro.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.MLog;

/**
 * Connectivity changes seen by MetroService: logs whether a network is available.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.i("NetworkReceiver", "network connected:" + MetroApp.getAppUtil().isNetworkConnected());
    }
}
