/*
 * Stores one downloaded splash image per row of the ORMLite table splash_image, with four columns
 * that must not be null. ORMLite builds rows through the implicit no-argument constructor. The
 * nested SplashSize enum names the screen sizes a stored size string can refer to.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 闪屏图片
 * 
 */

@DatabaseTable(tableName = "splash_image")
public class SplashImage {

    /**
     * Public column names let queries use these constants instead of repeating the literals, and
     * changing a value renames the column.
     */
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_EXPIRED_TIME = "expired_time";
    public static final String FIELD_PATH = "path";
    public static final String FIELD_SIZE = "size";
    /** 闪屏图片资源版本 **/
    @DatabaseField(columnName = FIELD_VERSION, canBeNull = false)
    private int version;
    /** 闪屏图片保存本地的路径 **/
    @DatabaseField(columnName = FIELD_PATH, canBeNull = false)
    private String path;
    /** 过期时间 **/
    @DatabaseField(columnName = FIELD_EXPIRED_TIME, canBeNull = false)
    private long expiredTime;
    /** 资源尺寸 **/
    @DatabaseField(columnName = FIELD_SIZE, canBeNull = false)
    private String size;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * 闪屏图片的尺寸
     * 
     */
    public enum SplashSize {

        /**
         * toString puts the larger number first, matching the name, while getSize puts the smaller
         * first, so S_800_480 gives "800_480" but {480, 800}.
         */
        S_800_480, S_480_320, S_960_640, S_960_540, S_1280_720, S_320_240, S_1136_640;

        @Override
        public String toString() {
            return this == S_480_320 ? "480_320" : this == S_800_480 ? "800_480" : this == S_960_640 ? "960_640" : this == S_960_540 ? "960_540" : this == S_1280_720 ? "1280_720" : this == S_320_240 ? "320_240" : this == S_1136_640 ? "1136_640" : "";
        }

        public int[] getSize() {
            // Three pairs shorten the larger number: S_480_320 gives {320, 460}, S_960_640 gives
            // {640, 920} and S_1136_640 gives {640, 1096}. The other four pairs are the name's
            // numbers swapped.
            return this == S_480_320 ? new int[]{320, 460} : this == S_800_480 ? new int[]{480, 800} : this == S_960_640 ? new int[]{640, 920} : this == S_960_540 ? new int[]{540, 960} : this == S_1280_720 ? new int[]{720, 1280} : this == S_320_240 ? new int[]{240, 320} : this == S_1136_640 ? new int[]{640, 1096}
                : null;
        }
    }
}
