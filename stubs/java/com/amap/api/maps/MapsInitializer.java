/*
 * Stand-in for the AMap map SDK's MapsInitializer (com.amap, see CameraUpdate): privacy consent
 * has nothing to start here.
 */
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
