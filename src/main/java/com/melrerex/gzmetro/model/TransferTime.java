/*
 * Maps a row of transfer_time holding a start station id, an end station id, a via station id and
 * a long time value. No field is marked as id, so ORMLite's id-based DAO calls such as queryForId,
 * update and delete can't be used on it. Rows are read through queries on the FIELD_ column names.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TransferTime.DB_NAME)
public class TransferTime extends BaseModel {

    public static final String DB_NAME = "transfer_time";

    public static final String FIELD_START_STATION_ID = "start_station_id";
    public static final String FIELD_END_STATION_ID = "end_station_id";
    public static final String FIELD_VIA_STATION_ID = "via_station_id";
    public static final String FIELD_TIME = "time";

    @SuppressWarnings("unused")
    @DatabaseField(canBeNull = false, columnName = FIELD_START_STATION_ID)
    private int startStationId;
    @SuppressWarnings("unused")
    @DatabaseField(canBeNull = false, columnName = FIELD_END_STATION_ID)
    private int endStationId;
    /**
     * Stored as a long; this class does not fix the unit, so readers and writers must agree on it.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_TIME)
    private long time;
    @DatabaseField(canBeNull = false, columnName = FIELD_VIA_STATION_ID)
    private int viaStationId;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getViaStationId() {
        return viaStationId;
    }

    public void setViaStationId(int viaStationId) {
        this.viaStationId = viaStationId;
    }
}
