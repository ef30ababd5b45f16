/*
 * Writes SDK messages to the Android log under one tag; debug output depends on a flag read from
 * QrCodeManager at each call.
 */
package com.belnovik.subwaycode.sdk.core.qrcode.util;

import android.util.Log;

/**
 * The SDK's log; debug lines only while QrCodeManager.debugEnabled.
 */
public class LogUtil {

    private static final String TAG = "RPSDK";

    public static void debug(String msg) {
        // Any flag value other than Boolean.TRUE, null included, keeps debug lines off.
        if (Boolean.TRUE.equals(com.belnovik.subwaycode.sdk.qrcode.QrCodeManager.debugEnabled)) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
