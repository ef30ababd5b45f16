/*
 * ORMLite-mapped row of the line_station table placing one station on one line, with its position
 * (order) and station code, plus a comparator that sorts such rows by that position.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Comparator;

@DatabaseTable(tableName = "line_station")
public class LineStation extends BaseModel {
	public static final String DB_NAME = "line_station";
	public static final String FIELD_LINE_NUMBER = "line_number";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_ORDER = "order";
	public static final String FIELD_STATION_CODE = "station_code";

	@DatabaseField(columnName = FIELD_LINE_NUMBER, width = 5, canBeNull = false)
	private int lineNumber;
	@DatabaseField(columnName = FIELD_STATION_ID, canBeNull = false)
	private int stationId;
	@DatabaseField(columnName = FIELD_ORDER, canBeNull = false)
	private int order;
	@DatabaseField(columnName = FIELD_STATION_CODE, canBeNull = false)
	private String stationCode;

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

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	/**
	 * Sorts ascending by order, so rows with orders 3, 1 and 2 come out as 1, 2, 3. The
	 * subtraction relies on the orders being small enough that their difference fits in an int.
	 */
	public static class RelationComparator implements Comparator<LineStation> {

		@Override
		public int compare(LineStation lhs, LineStation rhs) {
			return lhs.getOrder() - rhs.getOrder();
		}
	}
}
