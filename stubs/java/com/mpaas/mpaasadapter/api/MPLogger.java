/*
 * Stand-in for the mPaaS log reporter (the mPaaS framework is not served): it keeps the user id
 * and writes what it would report to the local log; nothing is sent anywhere.
 */
package com.mpaas.mpaasadapter.api;

import android.util.Log;

public class MPLogger {

    private static final String TAG = "MPLogger";
    private static MPLogger instance;

    private String userId;

    public static synchronized MPLogger getInstance() {
        if (instance == null) {
            instance = new MPLogger();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void reportDeviceActive() {
        Log.i(TAG, "device active, user " + userId);
    }

    public static void uploadLogImmediately() {
        Log.i(TAG, "upload log");
    }
}
