/*
 * Stand-in for the AMap location SDK's AMapLocationListener (com.amap, see AMapLocation).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
