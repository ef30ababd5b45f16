/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). A point.
 */
package com.amap.api.services.core;

public class LatLonPoint {

    private double mLatitude;
    private double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
