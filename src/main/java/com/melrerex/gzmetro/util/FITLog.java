package com.melrerex.gzmetro.util;

/**
 * Field log lines: errors, tagged infos and image downloads, written to the app log.
 */
public class FITLog {

    private static final String TAG = "FITLog";

    public static void error(String message) {
        android.util.Log.e(TAG, message == null ? "" : message);
    }

    public static void info(String tag, String message) {
        MLog.i(tag, message);
    }

    public static void logDownloadImage(String message) {
        MLog.i(TAG, message);
    }
}
