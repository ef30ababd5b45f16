package com.melrerex.gzmetro.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrerex.gzmetro.MetroApp;

/**
 * Listens to ACTION_CLOSE_SYSTEM_DIALOGS: the home key ("homekey" reason) leaves the app the way
 * ActivityController's KEYCODE_HOME does.
 */
public class HomePressReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            MetroApp.getAppUtil().absolutelyExit();
        }
    }
}
