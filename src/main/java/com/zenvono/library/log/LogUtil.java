/*
 * Library log output that is written only while the SHQRLib print switch is on; the switch is read
 * on every call, so turning it on or off takes effect at once.
 */
package com.zenvono.library.log;

import android.util.Log;

import com.zenvono.library.SHQRLib;

/**
 * Library log, written only while SHQRLib.setIsPrintLog(true) is in force.
 */
public class LogUtil {

    private static final String TAG = "ZenvonoQr";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (SHQRLib.isIsPrintLog()) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (SHQRLib.isIsPrintLog()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
