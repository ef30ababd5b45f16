package com.melrerex.gzmetro.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrerex.gzmetro.view.listener.OnDataLoadListener;

/**
 * Hands a data-update broadcast ("data_update_success_action", "data_update_cancel_action") on
 * to its listener; the "type" extra (0 when absent) is passed along.
 */
public class DataUpdateReceiver extends BroadcastReceiver {

    private final OnDataLoadListener listener;

    public DataUpdateReceiver(OnDataLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onDataLoad(intent.getIntExtra("type", 0));
        }
    }
}
