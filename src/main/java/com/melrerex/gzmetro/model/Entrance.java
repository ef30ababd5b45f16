/*
 * Maps one station entrance to a row of the ORMLite table "entrance", keyed by entranceId and
 * linked to its station through stationId. It keeps two coordinate pairs, latitude/longitude and
 * baiduLatitude/baiduLongitude, stored side by side with no conversion between them. Setters
 * normalise text: null becomes an empty string, and setLetter and setNumber also strip ideographic
 * spaces. getNameNotNull chooses the display name from the app's language setting, read through
 * MetroApp each time it is called.
 */
package com.melrerex.gzmetro.model;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Entrance.DB_NAME)
public class Entrance extends BaseModel {

	public static final String DB_NAME = "entrance";

	public static final String FIELD_ENTRANCE_ID = "entrance_id";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_LETTER = "letter";
	public static final String FIELD_NUMBER = "number";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";

	public static final String FIELD_LATITUDE = "latitude";
	public static final String FIELD_LONGITUDE = "longitude";

	public static final String FIELD_OPEN = "open";

	public static final String FIELD_STREET_PIC = "street_pic";
	public static final String FIELD_DESC_CN = "desc_cn";
	public static final String FIELD_DESC_EN = "desc_en";
	public static final String FIELD_ENTRANCE_RELATE_ID = "entrance_relate_id";
	public static final String FIELD_ENTRANCE_ORDER = "entrance_order";
	public static final String FIELD_BAIDU_LATITUDE = "baidu_latitude";
	public static final String FIELD_BAIDU_LONGITUDE = "baidu_longitude";

	/**
	 * Primary key used by ORMLite for lookups and updates; entrances of one station share a
	 * stationId but still need distinct entranceId values.
	 */
	@DatabaseField(id = true, columnName = FIELD_ENTRANCE_ID)
	private int entranceId;

	/**
	 * 站点
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_STATION_ID)
	private int stationId;

	/**
	 * 字母
	 */
	@DatabaseField(width = 5, canBeNull = false, columnName = FIELD_LETTER)
	private String letter;

	/**
	 * 编号
	 */
	@DatabaseField(width = 10, canBeNull = false, columnName = FIELD_NUMBER)
	private String number;

	/**
	 * 中文名称
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME_CN)
	private String nameCN;

	/**
	 * 英文名称
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_NAME_EN)
	private String nameEN;

	/**
	 * 出入口纬度坐标
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_LATITUDE)
	private double latitude;

	/**
	 * 出入口经度坐标
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_LONGITUDE)
	private double longitude;

	/**
	 * 是否开通
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_OPEN)
	private boolean open;

	/**
	 * 街景
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_STREET_PIC)
	private String streetPic;

	/**
	 * 描述
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_DESC_CN)
	private String descCN;

	/**
	 * 英文描述
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_DESC_EN)
	private String descEN;

	/**
	 * Defaults to an empty string so a row can be saved before setEntranceRelateId runs; the
	 * column is declared non-null.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_ENTRANCE_RELATE_ID)
	private String entranceRelateId = "";

	/**
	 * 出入口排序序号
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_ENTRANCE_ORDER)
	private int order;

	/**
	 * 出入口纬度坐标(百度地图坐标)
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_BAIDU_LATITUDE)
	private double baiduLatitude;

	/**
	 * 出入口经度坐标(百度地图坐标)
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_BAIDU_LONGITUDE)
	private double baiduLongitude;

	public int getEntranceId() {
		return entranceId;
	}

	public void setEntranceId(int entranceId) {
		this.entranceId = entranceId;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		// replaceAll removes every U+3000 ideographic (full-width) space anywhere in the text, not
		// only at the ends; for example, "A" followed by a full-width space becomes "A". Null
		// becomes "".
		this.letter = (letter != null ? letter.replaceAll("\u3000", "") : "");
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		// Same cleanup as setLetter, applied to the entrance number.
		this.number = (number != null ? number.replaceAll("\u3000", "") : "");
	}

	/**
	 * Returns nameCN when isChinese() is true or when nameEN is null or empty, and nameEN
	 * otherwise; for example, nameEN "" in an English setting still yields nameCN. No substitute
	 * is given if nameCN was never set.
	 */
	public String getNameNotNull() {
		if (MetroApp.getAppUtil().isChinese() || TextUtils.isEmpty(nameEN)) {
			return nameCN;
		}
		return nameEN;
	}

	public String getNameCN() {
		return nameCN;
	}

	public void setNameCN(String nameCN) {
		this.nameCN = nameCN == null ? "" : nameCN;
	}

	public String getNameEN() {
		return nameEN;
	}

	public void setNameEN(String nameEN) {
		// Null is stored as "", which TextUtils.isEmpty in getNameNotNull treats like null, so an
		// unset English name falls back to nameCN.
		this.nameEN = nameEN == null ? "" : nameEN;
	}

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

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getStreetPic() {
		return streetPic;
	}

	public void setStreetPic(String streetPic) {
		this.streetPic = streetPic == null ? "" : streetPic;
	}

	public String getDescCN() {
		return descCN;
	}

	public void setDescCN(String descCN) {
		this.descCN = descCN == null ? "" : descCN;
	}

	public String getDescEN() {
		return descEN;
	}

	public void setDescEN(String descEN) {
		this.descEN = descEN == null ? "" : descEN;
	}

	public String getEntranceRelateId() {
		return entranceRelateId;
	}

	public void setEntranceRelateId(String entranceRelateId) {
		this.entranceRelateId = entranceRelateId == null ? "" : entranceRelateId;
	}

	public int getOrder() {
		// Sort index read from the entrance_order column; nothing in this class sorts by it.
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * The Baidu pair is set independently of latitude/longitude, and nothing here converts one
	 * pair into the other, so callers must read the pair that matches the map they draw on.
	 */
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
