/*
 * Maps one row of the flow_forcast table to an object through ORMLite annotations. Each field is
 * bound to a column named by one of the FIELD_ constants. Those same constants can be used to name
 * columns in queries. Start and end times and the day description are kept as text, exactly as
 * stored.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Passenger flow forecast of a station: a busy period (start_time to end_time) and the days it
 * applies to (desc).
 */
@DatabaseTable(tableName = FlowForcast.DB_NAME)
public class FlowForcast extends BaseModel {

    public static final String DB_NAME = "flow_forcast";

    /**
     * Queries should use these constants rather than literal column names, so that a rename only
     * has to change here.
     */
    public static final String FIELD_FORCAST_ID = "forcast_id";
    public static final String FIELD_STATION_ID = "station_id";
    public static final String FIELD_START_TIME = "start_time";
    public static final String FIELD_END_TIME = "end_time";
    public static final String FIELD_DESC = "desc";
    public static final String FIELD_ORDER = "order";

    /**
     * id = true makes forcastId the primary key without generatedId. The key value is taken as set
     * on the object, not assigned by the database.
     */
    @DatabaseField(columnName = FIELD_FORCAST_ID, id = true)
    private int forcastId;
    @DatabaseField(canBeNull = false, columnName = FIELD_STATION_ID)
    private int stationId;
    @DatabaseField(canBeNull = false, columnName = FIELD_START_TIME)
    private String startTime;
    @DatabaseField(canBeNull = false, columnName = FIELD_END_TIME)
    private String endTime;
    @DatabaseField(canBeNull = false, columnName = FIELD_DESC)
    private String desc;
    /**
     * Like the other canBeNull = false columns, this becomes NOT NULL when ORMLite creates the
     * table. Because it is a primitive int, it still holds 0 if never set.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_ORDER)
    private int order;

    public int getForcastId() {
        return forcastId;
    }

    public void setForcastId(int forcastId) {
        this.forcastId = forcastId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
