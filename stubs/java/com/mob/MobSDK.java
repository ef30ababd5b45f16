/*
 * Stand-in for MobSDK (com.mob, not served): there is no Mob service here; the privacy consent is
 * kept and acknowledged.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static boolean sPolicyGranted;

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        sPolicyGranted = granted;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        sPolicyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
