/*
 * Runs a repeating heartbeat on the main thread's Handler. Each start cancels any pending run and
 * posts a fresh one, which checks the cell and reschedules itself a minute later until onDestroy
 * removes it. checkCell remembers the last cell id, so a toast appears only when the serving GSM
 * cell changes to a known base station while the show setting is on.
 */
package com.melrerex.gzmetro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.Toast;

/**
 * Heartbeat of a signed-in user: once a minute it reads the serving GSM cell and, while the
 * setting "show base station info" is on, tells when that cell is one of the metro's base
 * stations (base_station table).
 */
public class GSMService extends Service {

    private static final long HEARTBEAT_MS = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String lastCid = "";

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            checkCell();
            handler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from running two loops side by side.
        handler.removeCallbacks(heartbeat);
        handler.post(heartbeat);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(heartbeat);
        super.onDestroy();
    }

    private void checkCell() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = telephonyManager == null ? null : telephonyManager.getCellLocation();
            if (!(location instanceof GsmCellLocation)) {
                return;
            }
            String cid = String.valueOf(((GsmCellLocation) location).getCid());
            // If the cell is the same as last time, neither the setting nor the database is read.
            if (cid.equals(lastCid)) {
                return;
            }
            // The id is saved even when the setting is off, so turning the setting on shows
            // nothing until the cell changes again.
            lastCid = cid;
            if (SpUtil.getBoolean(Param.SP_KEY_BS_SHOW, false) && LogicControl.hasBaseStationInDb(cid)) {
                Toast.show(this, "当前基站：" + cid);
            }
        } catch (SecurityException e) {
            MLog.exception(e);
        }
    }
}
