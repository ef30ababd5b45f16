package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A mobile network cell (base station) known to lie in the metro, keyed by its cell id. The
 * status is "ENABLED" or "DELETED"; only enabled cells count.
 */
@DatabaseTable(tableName = BaseStation.DB_NAME)
public class BaseStation {

    public static final String DB_NAME = "base_station";

    public static final String FIELD_CID = "cid";
    public static final String FIELD_STATUS = "status";

    @DatabaseField(columnName = FIELD_CID, id = true)
    private String cid;
    @DatabaseField(columnName = FIELD_STATUS)
    private String status;

    public String getStatus() {
        return status;
    }
}
