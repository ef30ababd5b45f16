/*
 * Pairs a bus line id with a bus stop id, one pair per row of bus_relation, and takes version,
 * last-modify time and status from BaseModel. Neither field is marked id, so the table has no
 * ORMLite id column.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bus_relation")
public class BusRelation extends BaseModel {

	public static final String DB_NAME = "bus_relation";

	public static final String FIELD_BUS_LINE_ID = "bus_line_id";
	public static final String FIELD_BUS_STOP_ID = "bus_stop_id";

	/**
	 * The column names match BusLine's and BusStop's key columns.
	 */
	@DatabaseField(columnName = FIELD_BUS_LINE_ID, canBeNull = false)
	private int busLineId;
	@DatabaseField(columnName = FIELD_BUS_STOP_ID, canBeNull = false)
	private int busStopId;

	public int getBusLineId() {
		return busLineId;
	}

	public void setBusLineId(int busLineId) {
		this.busLineId = busLineId;
	}

	public int getBusStopId() {
		return busStopId;
	}

	public void setBusStopId(int busStopId) {
		this.busStopId = busStopId;
	}

}
