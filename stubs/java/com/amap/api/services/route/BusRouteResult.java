/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). Bus routes found.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {

    private final List<BusPath> mPaths;

    BusRouteResult(List<BusPath> paths) {
        mPaths = paths;
    }

    public List<BusPath> getPaths() {
        return mPaths;
    }
}
