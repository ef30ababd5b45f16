package com.belnovik.subwaycode.sdk.common;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application for the SDK's cache; register it once at start-up.
 */
public class RPSDK {

    private static final RPSDK INSTANCE = new RPSDK();

    private Application application;

    public static RPSDK getInstance() {
        return INSTANCE;
    }

    public void registerRPSDK(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }
}
