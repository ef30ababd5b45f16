/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). A bus station.
 */
package com.amap.api.services.busline;

public class BusStationItem {

    private String mBusStationName = "";

    public String getBusStationName() {
        return mBusStationName;
    }
}
