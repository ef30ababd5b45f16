/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). A railway station.
 */
package com.amap.api.services.route;

public class RailwayStationItem {

    private String mName = "";

    public String getName() {
        return mName;
    }
}
