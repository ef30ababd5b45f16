/*
 * addSteps, called from RouteOverlay.addToMap, walks the path's steps in order and passes each
 * walking sub-step's polyline, then the step's first bus line polyline, to addLine, which draws
 * and records them.
 */
package com.melrerex.gzmetro.module.SmartTravel.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

/**
 * Draws a transit route on the map: start and end marks, walking parts in grey and bus/metro parts
 * in blue. Nothing is drawn until addToMap.
 */
public class BusRouteOverlay extends RouteOverlay {
    private BusPath busPath;

    public BusRouteOverlay(Context context, AMap aMap, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.busPath = busPath;
    }

    @Override
    protected void addSteps() {
        // With no steps only the start and end marks are drawn.
        if (busPath.getSteps() != null) {
            for (BusStep step : busPath.getSteps()) {
                // A walk without sub-steps draws nothing for that part.
                if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                    for (WalkStep walkStep : step.getWalk().getSteps()) {
                        addLine(walkStep.getPolyline(), Color.GRAY);
                    }
                }
                if (step.getBusLines() != null && step.getBusLines().size() > 0) {
                    // Only the first of the step's bus lines is drawn, the same one
                    // BusSegmentListAdapter lists.
                    RouteBusLineItem line = step.getBusLines().get(0);
                    addLine(line.getPolyline(), Color.parseColor("#2b7de9"));
                }
            }
        }
    }
}
