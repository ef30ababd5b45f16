/*
 * Maps one row of the station_scenery table, linking a scenery record to a station and an entrance
 * by their int ids, with Chinese and English names, a path and a size. String setters replace null
 * with an empty string so the NOT NULL columns can be filled; int setters store values unchanged.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "station_scenery")
public class StationScenery extends BaseModel {
	public static final String DB_NAME = "station_scenery";
	public static final String FIELD_SCENERY_ID = "scenery_id";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_ENTRANCE_ID = "entrance_id";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";
	public static final String FIELD_PATH = "path";
	public static final String FIELD_SIZE = "size";

	/**
	 * Primary key of the scenery row. stationId and entranceId are plain columns, so one station
	 * or entrance can have several scenery rows.
	 */
	@DatabaseField(columnName = FIELD_SCENERY_ID, id = true)
	private int sceneryId;

	@DatabaseField(columnName = FIELD_STATION_ID, canBeNull = false)
	private int stationId;

	@DatabaseField(columnName = FIELD_ENTRANCE_ID, canBeNull = false)
	private int entranceId;

	@DatabaseField(columnName = FIELD_NAME_CN, canBeNull = false)
	private String nameCN;

	@DatabaseField(columnName = FIELD_NAME_EN, canBeNull = false)
	private String nameEN;

	@DatabaseField(columnName = FIELD_PATH, canBeNull = false)
	private String path;

	/**
	 * size is held as text rather than as a number, so any parsing is left to the code that reads
	 * it.
	 */
	@DatabaseField(columnName = FIELD_SIZE, canBeNull = false)
	private String size;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		if (null == path) {
			path = "";
		}

		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		if (null == size) {
			size = "";
		}

		this.size = size;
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
		return nameEN;
	}

	public void setNameEN(String name) {
		if (null == name) {
			name = "";
		}

		this.nameEN = name;
	}

	public int getSceneryId() {
		return sceneryId;
	}

	public void setSceneryId(int sceneryId) {
		this.sceneryId = sceneryId;
	}

}
