/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). One step of a walk.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkStep {

    private String mInstruction = "";
    private float mDistance;
    private List<LatLonPoint> mPolyline = new ArrayList<>();

    public String getInstruction() {
        return mInstruction;
    }

    public float getDistance() {
        return mDistance;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }
}
