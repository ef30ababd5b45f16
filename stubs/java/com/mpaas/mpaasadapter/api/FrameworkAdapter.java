/*
 * Stand-in for the mPaaS framework adapter (the mPaaS framework is not served): registering
 * keeps the application and writes to the local log.
 */
package com.mpaas.mpaasadapter.api;

import android.app.Application;
import android.util.Log;

public class FrameworkAdapter {

    private static FrameworkAdapter instance;

    private Application application;

    public static synchronized FrameworkAdapter getInstance() {
        if (instance == null) {
            instance = new FrameworkAdapter();
        }
        return instance;
    }

    public void registerFrameworkAdater(Application application) {
        this.application = application;
        Log.i("FrameworkAdapter", "registered " + application.getPackageName());
    }
}
