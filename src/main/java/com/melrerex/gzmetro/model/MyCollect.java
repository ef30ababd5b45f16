/*
 * Plain holder for one favourite entry read from or written to the favourites file. The route
 * fields and the single-station name sit side by side. collectType tells which of them carry
 * meaning for a given entry.
 */
package com.melrerex.gzmetro.model;

/**
 * A saved favourite: a station-to-station route (collectType 0), a renamed route or a single
 * station (collectType 2), kept in the favourites XML file.
 */
public class MyCollect {
    /**
     * The start and end station ids are plain ints. An entry that is not a route leaves them at 0.
     */
    private int startStationId;
    private String startStation;
    private int endStationId;
    private String endStation;
    private String line;
    /**
     * Holds the user-chosen name of an entry. It stays null unless setNickName is called.
     */
    private String nickName;
    private String singleStationName;
    /**
     * Only 0 and 2 are described here. Code that branches on it must handle any other value
     * itself.
     */
    private int collectType;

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

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSingleStationName() {
        return singleStationName;
    }

    public void setSingleStationName(String singleStationName) {
        this.singleStationName = singleStationName;
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    /**
     * Unlike the other fields, this one is public and has no getter. Readers access isTransfer
     * directly, while setTransfer is one way to write it.
     */
    public boolean isTransfer;

    public void setTransfer(boolean isTransfer) {
        this.isTransfer = isTransfer;
    }
}
