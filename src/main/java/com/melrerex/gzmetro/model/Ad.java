/*
 * ORMLite maps each Ad object to one row of the ad table. The public FIELD_ constants hold the
 * column names, so the annotations and any query code share one spelling. adId is the primary key.
 * Ad does not extend BaseModel, so it has no version or last-modify columns and
 * BaseModel.queryFilter's conditions do not fit it. It declares its own status column, which
 * starts at 1. Every String setter replaces null with "", which keeps the non-null columns valid.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ad")
public class Ad {

    public static final String DB_NAME = "ad";

    public static final String FIELD_AD_ID = "ad_id";
    public static final String FIELD_PATH = "path";
    public static final String FIELD_URL = "url";
    /**
     * group and order are also SQL keywords, so raw SQL that names these columns has to quote
     * them.
     */
    public static final String FIELD_GROUP = "group";
    public static final String FIELD_ORDER = "order";
    public static final String FIELD_SIZE = "size";
    public static final String FIELD_START_TIME = "start_time";
    public static final String FIELD_EXPIRED_TIME = "expired_time";
    public static final String FIELD_STATUS = "status";

    /**
     * The id = true column is the primary key, so creating two ads with the same adId collides on
     * one row.
     */
    @DatabaseField(id = true, columnName = FIELD_AD_ID)
    private int adId;
    //封皮的path地址
    @DatabaseField(columnName = FIELD_PATH, canBeNull = false)
    private String path;
    //点击封皮跳转的url地址
    @DatabaseField(columnName = FIELD_URL, canBeNull = false)
    private String url;
    //封皮所在的组
    @DatabaseField(columnName = FIELD_GROUP, canBeNull = false)
    private int group;
    //序号
    @DatabaseField(columnName = FIELD_ORDER, canBeNull = false)
    private int order;
    //封皮图片的尺寸
    @DatabaseField(columnName = FIELD_SIZE, canBeNull = false)
    private String size;
    //封皮生效的时间
    @DatabaseField(columnName = FIELD_START_TIME, canBeNull = false)
    private long startTime;
    //封皮显示的失效时间
    @DatabaseField(columnName = FIELD_EXPIRED_TIME, canBeNull = false)
    private long expiredTime;
    //1:online  0:offline
    @DatabaseField(columnName = FIELD_STATUS, canBeNull = false)
    private int status = 1;

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    /**
     * path, url and size have no initializer, so each getter returns null until its setter runs or
     * ORMLite fills the field from a row.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        // The column is declared non-null, so a null argument is stored as "": setSize(null)
        // leaves size equal to "".
        if (size == null) {
            size = "";
        }
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        if (path == null) {
            path = "";
        }
        this.path = path;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (url == null) {
            url = "";
        }
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted here; nothing in this class limits the value to 0 or 1.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }
}
