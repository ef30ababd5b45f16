/*
 * Maps one row of the station_service_time table through ORMLite. A row is identified by the
 * combination of station, line and to-station, not by a key column. Start and end times are kept
 * as text, as stored.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * First and last train time at a station, for one line towards one terminal (to_station_id). The
 * row has no id column; it is found by station, line and to-station.
 */
@DatabaseTable(tableName = StationServiceTime.DB_NAME)
public class StationServiceTime extends BaseModel {

    public static final String DB_NAME = "station_service_time";

    public static final String FIELD_STATION_ID = "station_id";
    public static final String FIELD_LINE_NUMBER = "line_number";
    public static final String FIELD_TO_STATION_ID = "to_station_id";
    public static final String FIELD_START_TIME = "start_time";
    public static final String FIELD_END_TIME = "end_time";

    /**
     * No field has id = true. ORMLite's id-based DAO calls, such as queryForId and update,
     * therefore cannot be used on this table. Rows are found by matching column values instead.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_STATION_ID)
    private int stationId;
    @DatabaseField(canBeNull = false, columnName = FIELD_LINE_NUMBER)
    private int lineNumber;
    @DatabaseField(canBeNull = false, columnName = FIELD_TO_STATION_ID)
    private int toStationId;
    /**
     * Times are stored as text; no format is checked here.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_START_TIME)
    private String startTime;
    @DatabaseField(canBeNull = false, columnName = FIELD_END_TIME)
    private String endTime;

    /**
     * ORMLite needs a no-argument constructor to build rows from query results. Removing it would
     * break reads of this table.
     */
    public StationServiceTime() {
    }

    /**
     * Three int arguments come in a row (station, line, to-station). Swapping stationId and
     * toStationId at a call site still compiles but stores the wrong direction.
     */
    public StationServiceTime(int stationId, int lineNumber, int toStationId, String startTime, String endTime) {
        this.stationId = stationId;
        this.lineNumber = lineNumber;
        this.toStationId = toStationId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public int getToStationId() {
        return toStationId;
    }

    public void setToStationId(int toStationId) {
        this.toStationId = toStationId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
