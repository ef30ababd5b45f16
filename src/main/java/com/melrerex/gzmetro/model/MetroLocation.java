package com.melrerex.gzmetro.model;

import android.location.Location;
import android.location.LocationManager;
import com.amap.api.location.AMapLocation;

/**
 * A location fix copied from the map SDK's AMapLocation, so that it can be cached as JSON and
 * handed on without the SDK type. errorCode 0 means a valid fix.
 */
public class MetroLocation extends Location {
    private String address;
    private int errorCode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public MetroLocation() {
        super(LocationManager.NETWORK_PROVIDER);
    }

    public MetroLocation(AMapLocation location) {
        super(LocationManager.NETWORK_PROVIDER);
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        setAltitude(location.getAltitude());
        setAccuracy(location.getAccuracy());
        this.address = location.getAddress();
        this.errorCode = location.getErrorCode();
    }
}
