/*
 * ORMLite-mapped row of the poi table describing a point of interest linked to a station, an
 * entrance and a category. It holds names, descriptions and addresses in Chinese and English,
 * opening and closing times, a phone number, a thumbnail string and two coordinate pairs. Every
 * text setter turns null into an empty string to match the canBeNull = false columns, while
 * numeric and boolean fields keep whatever they are given. getNane chooses between the two names
 * by the app language.
 */
package com.melrerex.gzmetro.model;

import com.melrerex.gzmetro.MetroApp;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 线路的相关POI信息实体类
 */

@DatabaseTable(tableName = "poi")
public class Poi extends BaseModel {

	public static final String DB_NAME = "poi";
	public static final String FIELD_POI_ID = "poi_id";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";
	public static final String FIELD_CATEGORY_ID = "category_id";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_ENTRANCE_ID = "entrance_id";
	public static final String FIELD_OPEN_TIME = "open_time";
	public static final String FIELD_CLOSE_TIME = "close_time";
	public static final String FIELD_TEL = "tel";
	public static final String FIELD_DESC_CN = "desc_cn";
	public static final String FIELD_DESC_EN = "desc_en";
	public static final String FIELD_INSIDE = "inside";
	public static final String FIELD_LATITUDE = "latitude";
	public static final String FIELD_LONGITUDE = "longitude";
	public static final String FIELD_THUMBNAIL = "thumbnail";
	public static final String FIELD_ADDRESS_CN = "address_cn";
	public static final String FIELD_ADDRESS_EN = "address_en";
	public static final String FIELD_POI_RELATE_ID = "poi_relate_id";
	public static final String FIELD_BAIDU_LATITUDE = "baidu_latitude";
	public static final String FIELD_BAIDU_LONGITUDE = "baidu_longitude";

	/**
	 * poi_id is the primary key, supplied by the data rather than generated.
	 */
	@DatabaseField(id = true, columnName = FIELD_POI_ID)
	private int poiId;
	/**
	 * Starts as an empty string, so a freshly built object satisfies the non-null column even if
	 * setPoiRelateId is never called. The other text fields start as null.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_POI_RELATE_ID)
	private String poiRelateId = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME_CN)
	private String nameCN;
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME_EN)
	private String nameEN;
	@DatabaseField(canBeNull = false, columnName = FIELD_CATEGORY_ID)
	private int categoryId;
	@DatabaseField(canBeNull = false, columnName = FIELD_STATION_ID)
	private int stationId;
	@DatabaseField(canBeNull = false, columnName = FIELD_ENTRANCE_ID)
	private int entranceId;
	/**
	 * Opening and closing times are stored as strings in columns declared 10 wide, with no parsing
	 * or validation here. The width only shapes the column ORMLite declares when it creates the
	 * table.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_OPEN_TIME, width = 10)
	private String openTime;
	@DatabaseField(canBeNull = false, columnName = FIELD_CLOSE_TIME, width = 10)
	private String closeTime;
	/**
	 * The phone number is kept as text in a column declared 32 wide, stored as given except that
	 * null becomes empty.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_TEL, width = 32)
	private String tel;
	// 数据库字段类型定义：LONG STRING 数据类型
	@DatabaseField(canBeNull = false, columnName = FIELD_DESC_CN, dataType = DataType.LONG_STRING)
	private String descriptionCN;
	@DatabaseField(canBeNull = false, columnName = FIELD_DESC_EN, dataType = DataType.LONG_STRING)
	private String descriptionEN;
	// 是否为室内
	@DatabaseField(canBeNull = false, columnName = FIELD_INSIDE)
	private boolean inside;
	@DatabaseField(canBeNull = false, columnName = FIELD_LATITUDE)
	private double latitude;
	@DatabaseField(canBeNull = false, columnName = FIELD_LONGITUDE)
	private double longitude;
	/**
	 * A second latitude/longitude pair, held beside latitude and longitude. The two pairs are
	 * stored and returned independently, and nothing here converts between them.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_BAIDU_LATITUDE)
	private double baiduLatitude;
	@DatabaseField(canBeNull = false, columnName = FIELD_BAIDU_LONGITUDE)
	private double baiduLongitude;

	@DatabaseField(canBeNull = false, columnName = FIELD_THUMBNAIL)
	private String thumbnail;
	@DatabaseField(canBeNull = false, columnName = FIELD_ADDRESS_CN)
	private String addressCN;
	@DatabaseField(canBeNull = false, columnName = FIELD_ADDRESS_EN)
	private String addressEN;

	/**
	 * No-argument constructor that ORMLite uses when reading rows. It leaves every text field
	 * except poiRelateId null until its setter runs.
	 */
	public Poi() {
		super();
	}

	/**
	 * 根据语言选择取该语言相应的名称
	 */

	public String getNane() {
		return MetroApp.getAppUtil().isChinese() ? nameCN : nameEN;
	}

	public int getPoiId() {
		return poiId;
	}

	public void setPoiId(int poiId) {
		this.poiId = poiId;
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

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public int getEntranceId() {
		return entranceId;
	}

	public void setEntranceId(int entranceId) {
		this.entranceId = entranceId;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		if (openTime == null) {
			openTime = "";
		}
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		if (closeTime == null) {
			closeTime = "";
		}
		this.closeTime = closeTime;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		if (tel == null) {
			tel = "";
		}
		this.tel = tel;
	}

	public String getDescriptionCN() {
		return descriptionCN;
	}

	public void setDescriptionCN(String descriptionCN) {
		if (descriptionCN == null) {
			descriptionCN = "";
		}
		this.descriptionCN = descriptionCN;
	}

	public String getDescriptionEN() {
		return descriptionEN;
	}

	public void setDescriptionEN(String descriptionEN) {
		if (descriptionEN == null) {
			descriptionEN = "";
		}
		this.descriptionEN = descriptionEN;
	}

	public boolean isInside() {
		return inside;
	}

	public void setInside(boolean inside) {
		this.inside = inside;
	}

	/**
	 * Coordinates are plain doubles with no range check, and an unset value reads as 0.0.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * The thumbnail is kept as an opaque string, and nothing here resolves it to an image.
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		if (thumbnail == null) {
			thumbnail = "";
		}
		this.thumbnail = thumbnail;
	}

	public String getAddressCN() {
		return addressCN;
	}

	public void setAddressCN(String addressCN) {
		if (addressCN == null) {
			addressCN = "";
		}
		this.addressCN = addressCN;
	}

	public String getAddressEN() {
		return addressEN;
	}

	public void setAddressEN(String addressEN) {
		if (addressEN == null) {
			addressEN = "";
		}
		this.addressEN = addressEN;
	}

	public String getPoiRelateId() {
		return poiRelateId;
	}

	public void setPoiRelateId(String poiRelateId) {
		if (poiRelateId == null) {
			poiRelateId = "";
		}
		this.poiRelateId = poiRelateId;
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
