/*
 * Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi, not served: native renderer and Baidu's
 * servers). The own position on the map; there is no positioning
 * here, so it never shows one.
 */
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    private boolean mEnabled;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        mEnabled = true;
        return false;
    }

    public void disableMyLocation() {
        mEnabled = false;
    }
}
