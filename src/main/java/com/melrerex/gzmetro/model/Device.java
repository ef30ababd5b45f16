/*
 * ORMLite maps each Device object to one row of device and ties it to a station and a category by
 * id. A row stores names and locations in Chinese and English, two coordinate pairs and a
 * relate-id string. getNameNotNull and getLocationNotNull choose text by
 * MetroApp.getAppUtil().isChinese(), falling back to the Chinese value when the English one is
 * empty. The class is Serializable, but BaseModel is not, so Java serialization carries only this
 * class's own fields.
 */
package com.melrerex.gzmetro.model;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "device")
public class Device extends BaseModel implements Serializable {

	/**
	 * Fixed so instances serialized earlier still read back while the class stays compatible.
	 * Changing it makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = 686599881507924736L;

	public static final String DB_NAME = "device";

	public static final String FIELD_DEVICE_ID = "device_id";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";
	public static final String FIELD_LOCATION_CN = "location_cn";
	public static final String FIELD_LOCATION_EN = "location_en";
	public static final String FIELD_LATITUDE = "latitude";
	public static final String FIELD_LONGITUDE = "longitude";
	public static final String FIELD_BAIDU_LATITUDE = "baidu_latitude";
	public static final String FIELD_BAIDU_LONGITUDE = "baidu_longitude";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_CATEGORY_ID = "category_id";
	public static final String FIELD_DEVICE_RELATE_ID = "device_relate_id";

	/**
	 * The primary key.
	 */
	@DatabaseField(id = true, columnName = FIELD_DEVICE_ID)
	private int deviceId;
	@DatabaseField(columnName = FIELD_NAME_CN, canBeNull = false)
	private String nameCN;
	@DatabaseField(columnName = FIELD_NAME_EN, canBeNull = false)
	private String nameEN;
	@DatabaseField(columnName = FIELD_LOCATION_CN, canBeNull = false)
	private String locationCN;
	@DatabaseField(columnName = FIELD_LOCATION_EN, canBeNull = false)
	private String locationEN;
	/**
	 * Primitive doubles default to 0.0, so a device whose coordinates were never set is stored at
	 * 0.0, 0.0.
	 */
	@DatabaseField(columnName = FIELD_LATITUDE, canBeNull = false)
	private double latitude;
	@DatabaseField(columnName = FIELD_LONGITUDE, canBeNull = false)
	private double longitude;
	/**
	 * A second coordinate pair stored alongside latitude and longitude; this class does no
	 * conversion between the two pairs.
	 */
	@DatabaseField(columnName = FIELD_BAIDU_LATITUDE, canBeNull = false)
	private double baiduLatitude;
	@DatabaseField(columnName = FIELD_BAIDU_LONGITUDE, canBeNull = false)
	private double baiduLongitude;
	@DatabaseField(columnName = FIELD_STATION_ID, canBeNull = false)
	private int stationId;
	/**
	 * Same column name as Category's key, category_id.
	 */
	@DatabaseField(columnName = FIELD_CATEGORY_ID, canBeNull = false)
	private int categoryId;
	/**
	 * Starts as "" so the non-null column has a value before any setter runs.
	 */
	@DatabaseField(columnName = FIELD_DEVICE_RELATE_ID, canBeNull = false)
	private String deviceRelateId = "";

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * The tests run in the opposite order to getNameNotNull but give the same result. A
	 * non-Chinese locale gets locationEN unless it is null or "", and then locationCN. Example:
	 * locationEN "" returns locationCN.
	 */
	public String getLocationNotNull() {
		boolean isChinese = MetroApp.getAppUtil().isChinese();
		if (!isChinese) {
			if (TextUtils.isEmpty(locationEN)) {
				return locationCN;
			} else {
				return locationEN;
			}
		}
		return locationCN;
	}

	public String getLocationCN() {
		return locationCN;
	}

	public void setLocationCN(String locationCN) {
		if (locationCN == null) {
			locationCN = "";
		}
		this.locationCN = locationCN;
	}

	public String getLocationEN() {
		return locationEN;
	}

	public void setLocationEN(String locationEN) {
		if (locationEN == null) {
			locationEN = "";
		}
		this.locationEN = locationEN;
	}

	/**
	 * A Chinese locale returns nameCN; any other locale returns nameEN when it is non-empty, else
	 * nameCN.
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

	public String getDeviceRelateId() {
		return deviceRelateId;
	}

	public void setDeviceRelateId(String deviceRelateId) {
		if (deviceRelateId == null) {
			deviceRelateId = "";
		}
		this.deviceRelateId = deviceRelateId;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Any double is stored; this setter does no range check on latitude.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getBaiduLatitude() {
		return baiduLatitude;
	}

	public void setBaiduLatitude(double baiduLatitude) {
		this.baiduLatitude = baiduLatitude;
	}

	public double getBaiduLongitude() {
		return baiduLongitude;
	}

	public void setBaiduLongitude(double baiduLongitude) {
		this.baiduLongitude = baiduLongitude;
	}
}
