/*
 * Stand-in for SenseTime's silent liveness SDK (com.sensetime, not served): there is no liveness
 * engine and no camera here, so a started check reports that no face was detected; its version
 * reads 0.0.0.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SilentLivenessApi {

    private static OnLivenessListener listener;

    public static String getSdkVersion() {
        return "0.0.0";
    }

    public static void init(Context context, String licensePath, OnLivenessListener l) {
        listener = l;
        if (l != null) {
            l.onInitialized();
        }
    }

    public static void start() {
        final OnLivenessListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.onError(700, "未检测到人脸");
                }
            });
        }
    }

    public static void release() {
        listener = null;
    }
}
