/*
 * Stand-in for the AMap location SDK's AMapLocation (com.amap, not used from the registry: it needs
 * native code and AMap's servers). A fix or, from the stand-in client, a failure without a fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** No Wi-Fi, cell or GPS information could be had: no fix. */
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    private int mErrorCode;
    private String mAddress = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getAddress() {
        return mAddress;
    }
}
