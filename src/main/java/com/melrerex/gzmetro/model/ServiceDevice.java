/*
 * Maps one row of the service_device table: a device record linked to a station, with paired
 * Chinese and English columns for name, provider, content and location. Setters turn null into an
 * empty string so the NOT NULL columns can be satisfied. getNameNotNull and getLccation choose
 * between the paired columns by calling MetroApp.getAppUtil().isChinese() on each call, so their
 * result follows the current language setting and is never cached on the object.
 */
package com.melrerex.gzmetro.model;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "service_device")
public class ServiceDevice extends BaseModel {
	public static final String DB_NAME = "service_device";
	public static final String FIELD_SERVICE_DEVICE_ID = "service_device_id";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";
	public static final String FIELD_PROVIDER_CN = "provider_cn";
	public static final String FIELD_PROVIDER_EN = "provider_en";
	public static final String FIELD_PROVIDER_CONTACT = "provider_contact";
	public static final String FIELD_CONTENT_CN = "content_cn";
	public static final String FIELD_CONTENT_EN = "content_en";
	public static final String FIELD_CATEGORY_ID = "category_id";
	public static final String FIELD_LOCATION_CN = "location_cn";
	public static final String FIELD_LOCATION_EN = "location_en";
	public static final String FIELD_SERVICE_DEVICE_RELATE_ID = "service_device_relate_id";

	@DatabaseField(columnName = FIELD_SERVICE_DEVICE_ID, id = true)
	private int serviceDeviceId;

	/**
	 * A plain int column links the device to a station by id; no foreign-key constraint is
	 * declared here.
	 */
	@DatabaseField(columnName = FIELD_STATION_ID, canBeNull = false)
	private int stationId;

	@DatabaseField(columnName = FIELD_NAME_CN, canBeNull = false)
	private String nameCN;

	@DatabaseField(columnName = FIELD_NAME_EN, canBeNull = false)
	private String nameEN;

	@DatabaseField(columnName = FIELD_PROVIDER_CN, canBeNull = false)
	private String providerCN;

	@DatabaseField(columnName = FIELD_PROVIDER_EN, canBeNull = false)
	private String providerEN;

	/**
	 * Both content columns use LONG_STRING, so long descriptions are not held in a length-limited
	 * string column.
	 */
	@DatabaseField(columnName = FIELD_CONTENT_CN, canBeNull = false, dataType = DataType.LONG_STRING)
	private String contentCN;

	@DatabaseField(columnName = FIELD_CONTENT_EN, canBeNull = false, dataType = DataType.LONG_STRING)
	private String contentEN;

	@DatabaseField(columnName = FIELD_CATEGORY_ID, canBeNull = false)
	private int categoryId;

	@DatabaseField(columnName = FIELD_LOCATION_CN, canBeNull = false)
	private String locationCN;

	@DatabaseField(columnName = FIELD_LOCATION_EN, canBeNull = false)
	private String locationEN;

	/**
	 * Starts as an empty string, so a freshly constructed device already satisfies this NOT NULL
	 * column even if setServiceDeviceRelateId is never called.
	 */
	@DatabaseField(columnName = FIELD_SERVICE_DEVICE_RELATE_ID, canBeNull = false)
	private String serviceDeviceRelateId = "";

	@DatabaseField(columnName = FIELD_PROVIDER_CONTACT, canBeNull = false)
	private String providerContact;

	public int getServiceDeviceId() {
		return serviceDeviceId;
	}

	public void setServiceDeviceId(int id) {
		this.serviceDeviceId = id;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	/**
	 * In Chinese mode nameCN is returned as stored. Otherwise nameEN is preferred, and
	 * TextUtils.isEmpty sends both null and "" to the nameCN fallback. For example, nameEN "" with
	 * nameCN "X" gives "X", while nameEN "Gate A" gives "Gate A". A null result is still possible
	 * if nameCN was never set.
	 */
	public String getNameNotNull() {
		if (MetroApp.getAppUtil().isChinese()) {
			return nameCN;
		} else {
			if (TextUtils.isEmpty(nameEN)) {
				return nameCN;
			} else {
				return nameEN;
			}
		}
	}

	public String getNameCN() {
		return nameCN;
	}

	public void setNameCN(String name) {
		if (null == name) {
			name = "";
		}

		this.nameCN = name;
	}

	public String getNameEN() {
		return this.nameEN;
	}

	/**
	 * Null becomes "" here, and getNameNotNull treats "" like null, so an absent English name
	 * still falls back to the Chinese one.
	 */
	public void setNameEN(String name) {
		if (null == name) {
			name = "";
		}

		this.nameEN = name;
	}

	public String getProviderCN() {
		return this.providerCN;
	}

	public void setProviderCN(String provider) {
		if (null == provider) {
			provider = "";
		}

		this.providerCN = provider;
	}

	public String getProviderEN() {
		return this.providerEN;
	}

	public void setProviderEN(String provider) {
		if (null == provider) {
			provider = "";
		}

		this.providerEN = provider;
	}

	public String getContentCN() {
		return contentCN;
	}

	public void setContentCN(String content) {
		if (null == content) {
			content = "";
		}

		this.contentCN = content;
	}

	public String getContentEN() {
		return this.contentEN;
	}

	public void setContentEN(String content) {
		if (null == content) {
			content = "";
		}

		this.contentEN = content;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getLocationCN() {
		return locationCN;
	}

	/**
	 * Null becomes "". getLccation treats "" as missing only for the English column; an empty
	 * locationCN is returned as is.
	 */
	public void setLocationCN(String location) {
		if (null == location) {
			location = "";
		}

		this.locationCN = location;
	}

	/**
	 * In Chinese this returns locationCN. Otherwise locationEN is used unless it is null or "",
	 * in which case locationCN stands in, as in getNameNotNull.
	 */
	public String getLccation() {
		if (MetroApp.getAppUtil().isChinese()) {
			return locationCN;
		} else {
			if (!TextUtils.isEmpty(locationEN)) {
				return locationEN;
			} else {
				return locationCN;
			}
		}
	}

	public String getLocationEN() {
		return this.locationEN;
	}

	public void setLocationEN(String location) {
		if (null == location) {
			location = "";
		}

		this.locationEN = location;
	}

	public String getServiceDeviceRelateId() {
		return serviceDeviceRelateId;
	}

	/**
	 * Null maps to "", matching the field's empty-string initial value.
	 */
	public void setServiceDeviceRelateId(String serviceDeviceRelateId) {
		if (null == serviceDeviceRelateId) {
			serviceDeviceRelateId = "";
		}

		this.serviceDeviceRelateId = serviceDeviceRelateId;
	}

	public String getProviderContact() {
		return providerContact;
	}

	public void setProviderContact(String providerContact) {
		if (null == providerContact) {
			providerContact = "";
		}

		this.providerContact = providerContact;
	}

}
