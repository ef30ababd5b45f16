/*
 * Stand-in for the AMap map SDK's Polyline (com.amap, see LatLng): a line kept by the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

    private final List<Object> mOverlays;
    private final PolylineOptions mOptions;

    public Polyline(List<Object> overlays, PolylineOptions options) {
        mOverlays = overlays;
        mOptions = options;
    }

    public void remove() {
        mOverlays.remove(this);
    }
}
