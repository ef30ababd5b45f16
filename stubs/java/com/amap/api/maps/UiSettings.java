/*
 * Stand-in for the AMap map SDK's UiSettings (com.amap, see CameraUpdate).
 */
package com.amap.api.maps;

public class UiSettings {

    private boolean mZoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
