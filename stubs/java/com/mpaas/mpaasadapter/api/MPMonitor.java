/*
 * Stand-in for the mPaaS performance monitor (the mPaaS framework is not served): starting it
 * only writes to the local log.
 */
package com.mpaas.mpaasadapter.api;

import android.app.Application;
import android.util.Log;

public class MPMonitor {

    public static void triggerMonitor(Application application) {
        Log.i("MPMonitor", "monitor started for " + application.getPackageName());
    }
}
