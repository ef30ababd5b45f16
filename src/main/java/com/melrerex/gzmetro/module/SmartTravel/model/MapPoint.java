package com.melrerex.gzmetro.module.SmartTravel.model;

import com.amap.api.services.core.PoiItem;

/**
 * A place found by the POI search: title, address text, coordinates and the distance in metres
 * from the search centre (-1 when unknown).
 */
public class MapPoint {
    private String title;
    private String location;
    private double latitude;
    private double longitude;
    private int distance = -1;

    public MapPoint(PoiItem item) {
        this.title = item.getTitle();
        this.location = item.getSnippet();
        if (item.getLatLonPoint() != null) {
            this.latitude = item.getLatLonPoint().getLatitude();
            this.longitude = item.getLatLonPoint().getLongitude();
        }
        this.distance = item.getDistance();
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Same place when the coordinates are equal.
     */
    public boolean isSame(MapPoint point) {
        return point != null && latitude == point.getLatitude() && longitude == point.getLongitude();
    }
}
