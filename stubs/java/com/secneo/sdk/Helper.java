/*
 * Stand-in for the secneo app-protection loader (com.secneo, not served): the app is not packed
 * here, so there is nothing to install.
 */
package com.secneo.sdk;

import android.app.Application;

public class Helper {

    public static void install(Application application) {
    }
}
