/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). A bus line ridden in a route.
 */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem {

    private String mBusLineName = "";
    private BusStationItem mDepartureBusStation;
    private BusStationItem mArrivalBusStation;
    private List<BusStationItem> mPassStations = new ArrayList<>();
    private List<LatLonPoint> mPolyline = new ArrayList<>();

    public String getBusLineName() {
        return mBusLineName;
    }

    public BusStationItem getDepartureBusStation() {
        return mDepartureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return mArrivalBusStation;
    }

    public int getPassStationNum() {
        return mPassStations.size();
    }

    public List<BusStationItem> getPassStations() {
        return mPassStations;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }
}
