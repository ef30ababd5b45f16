/*
 * Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi, not served: native renderer and Baidu's
 * servers). Converts between screen pixels and points. With no
 * map drawn, the view's centre stands for the map centre at a fixed scale of the zoom.
 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

    private final MapView mMapView;

    Projection(MapView mapView) {
        mMapView = mapView;
    }

    private double microDegreesPerPixel() {
        return 360e6 / (256 * Math.pow(2, mMapView.getController().getZoom()));
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mMapView.getController().getCenter();
        double scale = microDegreesPerPixel();
        return new GeoPoint((int) (center.getLatitudeE6() - (y - mMapView.getHeight() / 2) * scale),
                (int) (center.getLongitudeE6() + (x - mMapView.getWidth() / 2) * scale));
    }

    public Point toPixels(GeoPoint point, Point out) {
        GeoPoint center = mMapView.getController().getCenter();
        double scale = microDegreesPerPixel();
        Point result = out != null ? out : new Point();
        result.x = (int) (mMapView.getWidth() / 2 + (point.getLongitudeE6() - center.getLongitudeE6()) / scale);
        result.y = (int) (mMapView.getHeight() / 2 - (point.getLatitudeE6() - center.getLatitudeE6()) / scale);
        return result;
    }
}
