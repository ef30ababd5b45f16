/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). A train ridden in a route.
 */
package com.amap.api.services.route;

public class RouteRailwayItem {

    private String mTrip = "";
    private RailwayStationItem mDeparturestop;
    private RailwayStationItem mArrivalstop;

    public String getTrip() {
        return mTrip;
    }

    public RailwayStationItem getDeparturestop() {
        return mDeparturestop;
    }

    public RailwayStationItem getArrivalstop() {
        return mArrivalstop;
    }
}
