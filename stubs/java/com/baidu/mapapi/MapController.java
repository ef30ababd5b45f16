/*
 * Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi, not served: native renderer and Baidu's
 * servers). The map's centre and zoom.
 */
package com.baidu.mapapi;

public class MapController {

    private GeoPoint mCenter = new GeoPoint(39915000, 116404000);
    private int mZoom = 12;

    MapController() {
    }

    public int setZoom(int zoom) {
        mZoom = zoom;
        return mZoom;
    }

    int getZoom() {
        return mZoom;
    }

    public void animateTo(GeoPoint point) {
        mCenter = point;
    }

    GeoPoint getCenter() {
        return mCenter;
    }
}
