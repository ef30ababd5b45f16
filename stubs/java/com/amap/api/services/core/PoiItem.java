/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not used from the registry: it asks
 * AMap's servers). A place found by a search.
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String mTitle;
    private final String mSnippet;
    private final LatLonPoint mLatLonPoint;
    private int mDistance = -1;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        mLatLonPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public int getDistance() {
        return mDistance;
    }
}
