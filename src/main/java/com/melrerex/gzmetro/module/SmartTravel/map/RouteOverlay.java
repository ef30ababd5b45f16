/*
 * addToMap clears any earlier drawing, records the start point, lets the subclass draw its lines
 * through addLine, records the end point and places the two marks. The drawn markers and polylines
 * are kept so removeFromMap can take them off the map, and every recorded point is kept so
 * zoomToSpan can fit the camera to the route. Calling zoomToSpan before addToMap fits only start
 * and end.
 */
package com.melrerex.gzmetro.module.SmartTravel.map;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.melrerex.gzmetro.nps.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a route on the map: start and end marks and the lines of its steps. Nothing is drawn until
 * addToMap.
 */
public abstract class RouteOverlay {
    private Context context;
    private AMap aMap;
    private LatLng startPoint;
    private LatLng endPoint;
    private List<Marker> markers = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();
    /**
     * Points in drawing order, from the start point to the end point; used only for the camera
     * bounds.
     */
    private List<LatLng> allPoints = new ArrayList<>();

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        // Clearing first keeps a second addToMap from drawing the route twice.
        removeFromMap();
        // Start is recorded before the steps and end after them, so the bounds cover both even
        // when no line is drawn.
        allPoints.add(startPoint);
        addSteps();
        allPoints.add(endPoint);
        markers.add(addMark(startPoint, "起", Color.parseColor("#2b7de9")));
        markers.add(addMark(endPoint, "终", Color.parseColor("#b7282c")));
    }

    /**
     * Draws the lines of the route's steps with addLine.
     */
    protected abstract void addSteps();

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.destroy();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // The lists are emptied so a later call does not act on objects already taken off the map.
        markers.clear();
        polylines.clear();
        allPoints.clear();
    }

    /**
     * Moves the camera so that every drawn point shows, 50 px from the edges.
     */
    public void zoomToSpan() {
        // allPoints is empty before addToMap and after removeFromMap, so only start and end are
        // fitted then.
        List<LatLng> points = allPoints.isEmpty() ? listOf(startPoint, endPoint) : allPoints;
        // The start values lie beyond any real coordinate, so the first point sets each bound.
        // Example: points (23.1, 113.2) and (23.2, 113.4) give south-west (23.1, 113.2) and
        // north-east (23.2, 113.4).
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)), 50));
    }

    private List<LatLng> listOf(LatLng a, LatLng b) {
        List<LatLng> list = new ArrayList<>();
        list.add(a);
        list.add(b);
        return list;
    }

    protected void addLine(List<LatLonPoint> points, int color) {
        // A line needs two points; shorter input draws nothing and adds nothing to the bounds.
        if (points == null || points.size() < 2) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) {
            latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        allPoints.addAll(latLngs);
        polylines.add(aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(CommonUtils.dip2px(4))));
    }

    /**
     * The marker icon is a white-lettered 22 dp square TextView drawn to a bitmap; anchor 0.5, 0.5
     * centres it on the point.
     */
    private Marker addMark(LatLng latLng, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        int size = CommonUtils.dip2px(22);
        view.setWidth(size);
        view.setHeight(size);
        return aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromView(view)).anchor(0.5f, 0.5f));
    }
}
