/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). Walking routes found.
 */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {

    private final List<WalkPath> mPaths;

    WalkRouteResult(List<WalkPath> paths) {
        mPaths = paths;
    }

    public List<WalkPath> getPaths() {
        return mPaths;
    }
}
