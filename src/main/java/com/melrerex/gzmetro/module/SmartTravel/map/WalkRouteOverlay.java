package com.melrerex.gzmetro.module.SmartTravel.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * Draws a walking route on the map: start and end marks and the walk in grey. Nothing is drawn
 * until addToMap.
 */
public class WalkRouteOverlay extends RouteOverlay {
    private WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.walkPath = walkPath;
    }

    @Override
    protected void addSteps() {
        if (walkPath.getSteps() != null) {
            for (WalkStep walkStep : walkPath.getSteps()) {
                addLine(walkStep.getPolyline(), Color.GRAY);
            }
        }
    }
}
