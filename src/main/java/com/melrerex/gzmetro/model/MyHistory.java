/*
 * Plain holder for one history entry: start and end station by id and name, plus the time of the
 * search. Fields are read and written only through the getters and setters. No checks or
 * conversions are done.
 */
package com.melrerex.gzmetro.model;

/**
 * A searched route kept in the history XML file, with the time it was searched.
 */
public class MyHistory {
    private int startStationId;
    private String startStation;
    private int endStationId;
    private String endStation;
    /**
     * Holds the search time as text in whatever form the writer used. Nothing here parses or
     * orders it, so sorting by time is left to callers.
     */
    private String time;

    public int getStartStationId() {
        return startStationId;
    }

    public void setStartStationId(int startStationId) {
        this.startStationId = startStationId;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public int getEndStationId() {
        return endStationId;
    }

    public void setEndStationId(int endStationId) {
        this.endStationId = endStationId;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
