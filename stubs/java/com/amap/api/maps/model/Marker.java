/*
 * Stand-in for the AMap map SDK's Marker (com.amap, see LatLng): a marker kept by the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Object> mOverlays;
    private final MarkerOptions mOptions;

    public Marker(List<Object> overlays, MarkerOptions options) {
        mOverlays = overlays;
        mOptions = options;
    }

    public void remove() {
        mOverlays.remove(this);
    }

    public void destroy() {
        remove();
    }
}
