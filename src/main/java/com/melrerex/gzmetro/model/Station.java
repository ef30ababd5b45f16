/*
 * Maps one row of the station table, and can also be passed between Android components as a
 * Parcelable. Station(Parcel) and writeToParcel read and write the same fifteen fields in the same
 * order, and CREATOR ties the two together. Display getters add behaviour on top of the stored
 * values: getName picks a column by the current language, getNameCNWithZhan appends a suffix, and
 * getMapX and getMapY scale the stored map coordinates.
 */
package com.melrerex.gzmetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrerex.gzmetro.MetroApp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "station")
public class Station extends BaseModel implements Parcelable {

	public static final String DB_NAME = "station";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";
	public static final String FIELD_LATITUDE = "latitude";
	public static final String FIELD_LONGITUDE = "longitude";
	public static final String FIELD_BAIDU_LATITUDE = "baidu_latitude";
	public static final String FIELD_BAIDU_LONGITUDE = "baidu_longitude";
	public static final String FIELD_MAP_X = "map_x";
	public static final String FIELD_MAP_Y = "map_y";
	public static final String FIELD_ANGLE = "angle";
	public static final String FIELD_OPEN = "open";
	public static final String FIELD_TRANSFER = "transfer";
	public static final String FIELD_STREET_PIC = "street_pic";
	public static final String FIELD_TRANSFER_INFO = "transfer_info";
	public static final String FIELD_STATION_RELATE_ID = "station_relate_id";

	/**
	 * Android uses CREATOR to rebuild Station objects and arrays from a Parcel, so it must stay
	 * public, static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {

		@Override
		public Station createFromParcel(Parcel source) {
			return new Station(source);
		}

		@Override
		public Station[] newArray(int size) {
			return new Station[size];
		}
	};

	@DatabaseField(columnName = FIELD_STATION_ID, id = true)
	private int stationId;

	@DatabaseField(columnName = FIELD_STATION_RELATE_ID, canBeNull = false)
	private String stationRelateId;

	@DatabaseField(columnName = FIELD_NAME_CN, canBeNull = false)
	private String nameCN;

	@DatabaseField(columnName = FIELD_NAME_EN, canBeNull = false)
	private String nameEN;

	@DatabaseField(columnName = FIELD_LATITUDE, canBeNull = false)
	private double latitude;

	@DatabaseField(columnName = FIELD_LONGITUDE, canBeNull = false)
	private double longitude;

	/**
	 * The Baidu coordinates have getters but no setters. They are filled by ORMLite from the
	 * database or by Station(Parcel), not through a setter.
	 */
	@DatabaseField(columnName = FIELD_BAIDU_LATITUDE, canBeNull = false)
	private double baiduLatitude;

	@DatabaseField(columnName = FIELD_BAIDU_LONGITUDE, canBeNull = false)
	private double baiduLongitude;

	@DatabaseField(columnName = FIELD_MAP_X, canBeNull = false)
	private double mapX;

	@DatabaseField(columnName = FIELD_MAP_Y, canBeNull = false)
	private double mapY;

	@DatabaseField(columnName = FIELD_ANGLE, canBeNull = false)
	private double angle;

	@DatabaseField(columnName = FIELD_OPEN, canBeNull = false)
	private boolean open;

	@DatabaseField(columnName = FIELD_TRANSFER, canBeNull = false)
	private boolean transfer;

	@DatabaseField(columnName = FIELD_STREET_PIC, canBeNull = false)
	private String streetPic;

	@DatabaseField(columnName = FIELD_TRANSFER_INFO, canBeNull = false)
	private String transferInfo;

	/**
	 * stationRelateId starts as "" for objects built in code. ORMLite also uses this no-argument
	 * constructor before filling the fields from a row.
	 */
	public Station() {
		super();
		stationRelateId = "";
	}

	/**
	 * Reads must mirror writeToParcel exactly: adding or reordering a field in one without the
	 * other shifts every later value. Booleans come back from a byte, and any non-zero byte means
	 * true.
	 */
	protected Station(Parcel in) {
		stationId = in.readInt();
		stationRelateId = in.readString();
		nameCN = in.readString();
		nameEN = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		baiduLatitude = in.readDouble();
		baiduLongitude = in.readDouble();
		mapX = in.readDouble();
		mapY = in.readDouble();
		angle = in.readDouble();
		open = in.readByte() != 0;
		transfer = in.readByte() != 0;
		streetPic = in.readString();
		transferInfo = in.readString();
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getNameCN() {
		return nameCN;
	}
	/**
	 * Returns "" for a null name, the name unchanged when it already ends in 站, and otherwise the
	 * name with 站 appended, so the suffix is never doubled. For example, "X" becomes "X站" and "X站"
	 * stays "X站".
	 */
	public String getNameCNWithZhan() {
		if(nameCN == null){
			return "";
		}else if(nameCN.endsWith("站")){
			return nameCN;
		}
		return nameCN+"站";
	}

	/** 根据当前语言返回中文或英文站名 **/
	public String getName() {
		// There is no fallback here: outside Chinese mode, nameEN is returned even if it is empty.
		if (MetroApp.getAppUtil().isChinese()) {
			return nameCN;
		} else {
			return nameEN;
		}
	}

	public void setNameCN(String name) {
		if (null == name) {
			name = "";
		}

		this.nameCN = name;
	}

	public String getNameEN() {
		return nameEN;
	}

	public void setNameEN(String name) {
		if (null == name) {
			name = "";
		}

		this.nameEN = name;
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

	public double getBaiduLatitude() {
		return baiduLatitude;
	}

	public double getBaiduLongitude() {
		return baiduLongitude;
	}

	public double getMapX() {
		// 地铁图坐标按1.5倍缩放
		return mapX * 1.5d;
	}

	public void setMapX(double mapX) {
		this.mapX = mapX;
	}

	/**
	 * Scales like getMapX, so a stored mapY of 200 returns 300. The setters store the raw value,
	 * so setMapY(getMapY()) multiplies the coordinate by 1.5 each time.
	 */
	public double getMapY() {
		return mapY * 1.5d;
	}

	public void setMapY(double mapY) {
		this.mapY = mapY;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public String getStreetPic() {
		return streetPic;
	}

	public void setStreetPic(String streetPic) {
		if (null == streetPic) {
			streetPic = "";
		}

		this.streetPic = streetPic;
	}

	public String getTransferInfo() {
		return transferInfo;
	}

	public void setTransferInfo(String transferInfo) {
		if (null == transferInfo) {
			transferInfo = "";
		}

		this.transferInfo = transferInfo;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isTransfer() {
		return transfer;
	}

	public void setTransfer(boolean transfer) {
		this.transfer = transfer;
	}

	public String getStationRelateId() {
		return stationRelateId;
	}

	public void setStationRelateId(String stationRelateId) {
		if (null == stationRelateId) {
			stationRelateId = "";
		}

		this.stationRelateId = stationRelateId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(stationId);
		dest.writeString(stationRelateId);
		dest.writeString(nameCN);
		dest.writeString(nameEN);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(baiduLatitude);
		dest.writeDouble(baiduLongitude);
		// Writes the raw mapX and mapY, not the scaled getter values, so a parcel round trip keeps
		// the coordinates unchanged.
		dest.writeDouble(mapX);
		dest.writeDouble(mapY);
		dest.writeDouble(angle);
		// Each flag is written as byte 1 or 0 and read back with != 0.
		dest.writeByte((byte) (open ? 1 : 0));
		dest.writeByte((byte) (transfer ? 1 : 0));
		dest.writeString(streetPic);
		dest.writeString(transferInfo);
	}
}
