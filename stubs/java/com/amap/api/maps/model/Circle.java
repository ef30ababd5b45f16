/*
 * Stand-in for the AMap map SDK's Circle (com.amap, see LatLng): a circle kept by the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Circle {

    private final List<Object> mOverlays;
    private final CircleOptions mOptions;

    public Circle(List<Object> overlays, CircleOptions options) {
        mOverlays = overlays;
        mOptions = options;
    }

    public double getRadius() {
        return mOptions.radius;
    }

    public void setRadius(double radius) {
        mOptions.radius = radius;
    }

    public void remove() {
        mOverlays.remove(this);
    }
}
