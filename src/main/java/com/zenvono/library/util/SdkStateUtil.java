package com.zenvono.library.util;

import android.content.Context;

/**
 * Whether the QR code is running, kept in the library's preferences.
 */
public class SdkStateUtil {

    public static void setRunning(Context context, boolean running) {
        SpUtil.putBoolean(context, "sdkRunning", running);
    }
}
