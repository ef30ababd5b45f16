/*
 * Maps one last-transfer record to a row of the ORMLite table "last_transfer_time", keyed by
 * transferId. A row links a line and a station to a destination line and that line's start and end
 * ids, and stores lastTime and route as text. The only setters that change their input are the two
 * String setters, which turn null into an empty string for the non-null columns.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 换乘线路的最后换乘时间
 */
@DatabaseTable(tableName = LastTransferTime.DB_NAME)
public class LastTransferTime extends BaseModel {
	
	public static final String DB_NAME = "last_transfer_time";
	
	public static final String FIELD_TRANSFER_ID = "transfer_id";
	public static final String FIELD_LINE_NUMBER = "line_number";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_DEST_LINE_NUMBER = "dest_line_number";
	public static final String FIELD_DEST_START_ID = "dest_start_id";
	public static final String FIELD_DEST_END_ID = "dest_end_id";
	public static final String FIELD_LAST_TIME = "last_time";
	public static final String FIELD_ROUTE = "route";
	
	/**
	 * Primary key: ORMLite updates and deletes rows by this id, so it must be unique for each row.
	 */
	@DatabaseField(id = true, columnName = FIELD_TRANSFER_ID)
	private int transferId;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_LINE_NUMBER)
	private int lineNumber;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_STATION_ID)
	private int stationId;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_DEST_LINE_NUMBER)
	private int destLineNumber;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_DEST_START_ID)
	private int destStartId;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_DEST_END_ID)
	private int destEndId;
	
	/**
	 * Stored as free text: nothing here parses or validates lastTime, so its format is whatever
	 * the writer of the row supplies.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_LAST_TIME)
	private String lastTime;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_ROUTE)
	private String route;

	public int getTransferId() {
		return transferId;
	}

	public void setTransferId(int transferId) {
		this.transferId = transferId;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public int getDestLineNumber() {
		return destLineNumber;
	}

	public void setDestLineNumber(int destLineNumber) {
		this.destLineNumber = destLineNumber;
	}

	public int getDestStartId() {
		return destStartId;
	}

	public void setDestStartId(int destStartId) {
		this.destStartId = destStartId;
	}

	public int getDestEndId() {
		return destEndId;
	}

	public void setDestEndId(int destEndId) {
		this.destEndId = destEndId;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime == null ? "" : lastTime;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		// Null becomes "" because the route column is declared non-null; any other value is kept
		// unchanged.
		this.route = route == null ? "" : route;
	}

}
