/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). An address found by reverse geocoding.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private String mFormatAddress;

    public String getFormatAddress() {
        return mFormatAddress;
    }
}
