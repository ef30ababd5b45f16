/*
 * ORMLite maps each BusStop object to one row of bus_stop. Each row has an entrance id, a bus line
 * string, a relate-id string and names in Chinese and English. BaseModel supplies version,
 * last-modify time and status. getNameNotNull picks the name for the app's language through
 * MetroApp.getAppUtil().isChinese(). The String setters turn null into "".
 */
package com.melrerex.gzmetro.model;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bus_stop")
public class BusStop extends BaseModel {

    public static final String DB_NAME = "bus_stop";

    public static final String FIELD_BUS_STOP_ID = "bus_stop_id";
    public static final String FIELD_ENTRANCE_ID = "entrance_id";
    public static final String FIELD_BUS_LINE = "bus_line";
    public static final String FIELD_BUS_STOP_RELATE_ID = "bus_stop_relate_id";
    public static final String FIELD_NAME_CN = "name_cn";
    public static final String FIELD_NAME_EN = "name_en";

    /**
     * The primary key; the entranceId and busLine fields below are kept as plain columns.
     */
    @DatabaseField(id = true, columnName = FIELD_BUS_STOP_ID)
    private int busStopId;
    @DatabaseField(columnName = FIELD_ENTRANCE_ID, canBeNull = false)
    private int entranceId;
    @DatabaseField(columnName = FIELD_BUS_LINE, canBeNull = false)
    private String busLine;
    /**
     * Starts as "" so the non-null column holds a value before any setter runs, unlike nameCN,
     * nameEN and busLine, which start as null.
     */
    @DatabaseField(columnName = FIELD_BUS_STOP_RELATE_ID, canBeNull = false)
    private String busStopRelateId = "";
    @DatabaseField(columnName = FIELD_NAME_CN, canBeNull = false)
    private String nameCN;
    @DatabaseField(columnName = FIELD_NAME_EN, canBeNull = false)
    private String nameEN;

    public int getBusStopId() {
        return busStopId;
    }

    public void setBusStopId(int busStopId) {
        this.busStopId = busStopId;
    }

    public int getEntranceId() {
        return entranceId;
    }

    public void setEntranceId(int entranceId) {
        this.entranceId = entranceId;
    }

    /**
     * In a Chinese locale this returns nameCN. Otherwise it returns nameEN, or nameCN when nameEN
     * is null or "". Example: a non-Chinese locale with nameEN "" returns nameCN. The result is
     * null only when the chosen field was never set.
     */
    public String getNameNotNull() {
        boolean isChinese = MetroApp.getAppUtil().isChinese();
        if (!isChinese) {
            if (!TextUtils.isEmpty(nameEN)) {
                return nameEN;
            } else {
                return nameCN;
            }
        }
        return nameCN;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        if (nameCN == null) {
            nameCN = "";
        }
        this.nameCN = nameCN;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        if (nameEN == null) {
            nameEN = "";
        }
        this.nameEN = nameEN;
    }

    public String getBusLine() {
        return busLine;
    }

    /**
     * The null-to-"" rule here matches the other String setters in this class.
     */
    public void setBusLine(String busLine) {
        if (busLine == null) {
            busLine = "";
        }
        this.busLine = busLine;
    }

    public String getBusStopRelateId() {
        return busStopRelateId;
    }

    public void setBusStopRelateId(String busStopRelateId) {
        if (busStopRelateId == null) {
            busStopRelateId = "";
        }
        this.busStopRelateId = busStopRelateId;
    }
}
