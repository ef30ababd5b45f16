/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). One step of a bus route: a walk, then bus lines or a
 * railway.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {

    private WalkPath mWalk;
    private List<RouteBusLineItem> mBusLines = new ArrayList<>();
    private RouteRailwayItem mRailway;

    public WalkPath getWalk() {
        return mWalk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return mBusLines;
    }

    public RouteRailwayItem getRailway() {
        return mRailway;
    }
}
