/*
 * Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi, not served: native renderer and Baidu's
 * servers). A marked point with its title and text.
 */
package com.baidu.mapapi;

public class OverlayItem {

    private final GeoPoint mPoint;
    private final String mTitle;
    private final String mSnippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
