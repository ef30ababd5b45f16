/*
 * Mutable holder for one saved point, built empty and filled through setters or given all fields
 * at once; no value is checked.
 */
package com.melrerex.gzmetro.module.SmartTravel.model;

/**
 * A point the user saved on the server. tag is "home", "company" or "location"; locationId is the
 * server's id and stays empty until the point is saved.
 */
public class CollectionPoint {
    private String locationId;
    private String name;
    private String address;
    /**
     * Stored as given, with no range check.
     */
    private double longitude;
    private double latitude;
    /**
     * Any string is accepted; nothing here limits it to the three tags.
     */
    private String tag;

    /**
     * Leaves the strings null and both coordinates 0.0.
     */
    public CollectionPoint() {
    }

    /**
     * Longitude comes before latitude here, the reverse of the usual order; swapping the two
     * arguments gives no error but moves the point.
     */
    public CollectionPoint(String locationId, String name, String address, double longitude, double latitude, String tag) {
        this.locationId = locationId;
        this.name = name;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.tag = tag;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
