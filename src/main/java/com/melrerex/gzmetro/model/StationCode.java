/*
 * Maps rows of the new_station_code table, pairing a station id and name with a line number, a
 * station code and a second code column. The class does not extend BaseModel and declares no id
 * field. Its setters store values as given: null strings are not replaced and reach the NOT NULL
 * columns unchanged.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "new_station_code")
public class StationCode {

	public static final String DB_NAME = "new_station_code";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_STATION_NAME = "station_name";
	public static final String FIELD_LINE_NUMBER = "line_number";
	public static final String FIELD_STATION_CODE = "station_code";
	public static final String ENCRYPT_STATION_CODE = "encrypt_station_code";
	
	@DatabaseField(canBeNull = false, columnName = FIELD_STATION_NAME)
	private String stationName;
	
	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * station_id is an ordinary NOT NULL column here, not a primary key, so several rows may share
	 * one station id, for example one per line.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_STATION_ID)
	private int stationId;

	@DatabaseField(columnName = FIELD_STATION_CODE, canBeNull = false)
	private String stationCode;

	@DatabaseField(columnName = FIELD_LINE_NUMBER, canBeNull = false)
	private int lineNumber;
	
	@DatabaseField(columnName = ENCRYPT_STATION_CODE, canBeNull = false)
	private String encryptStationCode;

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}


	public String getEncryptStationCode() {
		return encryptStationCode;
	}

	public void setEncryptStationCode(String encryptStationCode) {
		this.encryptStationCode = encryptStationCode;
	}



}
