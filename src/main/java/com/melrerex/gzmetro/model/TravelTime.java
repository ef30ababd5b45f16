/*
 * Maps one row of the travel_time table for one hop between two stations. There is no key column,
 * so a row is found by its start and end station ids. The running time and the stop time are
 * separate int columns.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Running time between two neighbouring stations and the stop time at the end station, in
 * seconds. The row has no id column; it is found by its two stations.
 */
@DatabaseTable(tableName = TravelTime.DB_NAME)
public class TravelTime extends BaseModel {

    public static final String DB_NAME = "travel_time";

    public static final String FIELD_START_STATION_ID = "start_station_id";
    public static final String FIELD_END_STATION_ID = "end_station_id";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_STOP_TIME = "stop_time";

    /**
     * Like the end station id, this is NOT NULL. Together the two ids are the only way to pick a
     * row.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_START_STATION_ID)
    private int startStationId;
    @DatabaseField(canBeNull = false, columnName = FIELD_END_STATION_ID)
    private int endStationId;
    /**
     * Holds the running time of this hop only, in whole seconds.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_TIME)
    private int time;
    /**
     * Kept separate from time so that callers can choose whether to add it. For example, time 120
     * and stopTime 30 add up to 150 seconds.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_STOP_TIME)
    private int stopTime;

    public int getStartStationId() {
        return startStationId;
    }

    public void setStartStationId(int startStationId) {
        this.startStationId = startStationId;
    }

    public int getEndStationId() {
        return endStationId;
    }

    public void setEndStationId(int endStationId) {
        this.endStationId = endStationId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStopTime() {
        return stopTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }
}
