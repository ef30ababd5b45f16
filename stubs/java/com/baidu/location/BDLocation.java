/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served: native code and Baidu's
 * servers). A located position.
 */
package com.baidu.location;

public class BDLocation {

    private double mLatitude;
    private double mLongitude;
    private double mAltitude;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getAltitude() {
        return mAltitude;
    }
}
