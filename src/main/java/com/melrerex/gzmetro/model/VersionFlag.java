/*
 * Maps a row of version_flag, keyed by flagId, that stores three int version numbers: data,
 * message and road map. Unlike the other table classes it extends nothing, and its column
 * constants drop the FIELD_ prefix.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = VersionFlag.DB_NAME)
public class VersionFlag {

    public static final String DB_NAME = "version_flag";

    public static final String FLAG_ID = "flag_id";
    public static final String DATA_VERSION = "data_version";
    public static final String MSG_VERSION = "msg_version";
    public static final String ROAD_MAP_VERSION = "road_map_version";

    /**
     * The caller supplies flagId, because id = true does not generate keys; the version numbers
     * are looked up through this key.
     */
    @DatabaseField(columnName = FLAG_ID, id = true)
    private int flagId;
    /**
     * width = 5 sets a column width hint on an int column. All three versions are primitive ints,
     * so any that are unset read as 0.
     */
    @DatabaseField(columnName = DATA_VERSION, canBeNull = false, width = 5)
    private int dataVersion;
    @DatabaseField(columnName = MSG_VERSION, canBeNull = false)
    private int msgVersion;
    /**
     * Loaded by ORMLite from the row, 0 otherwise; LogicControl.updateRoadmapVersion sets it.
     */
    @DatabaseField(columnName = ROAD_MAP_VERSION, canBeNull = false)
    private int roadMapVersion;

    public int getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(int msgVersion) {
        this.msgVersion = msgVersion;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public int getRoadMapVersion() {
        return roadMapVersion;
    }

    public void setRoadMapVersion(int roadMapVersion) {
        this.roadMapVersion = roadMapVersion;
    }
}
