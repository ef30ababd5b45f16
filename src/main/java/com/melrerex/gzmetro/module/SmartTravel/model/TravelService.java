package com.melrerex.gzmetro.module.SmartTravel.model;

/**
 * One service offered around the nearest station. categoryId is a device category id, or
 * "STATION-INFO", or anything else for a keyword search of the surroundings.
 */
public class TravelService {
    private String categoryId;
    private String name;
    private String keyword;
    private String icon;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getIcon() {
        return icon;
    }
}
