/*
 * ORMLite maps each BusLine object to one row of bus_line. A row holds Chinese and English text
 * for the line name and for its start and end. Version, last-modify time and status come from
 * BaseModel, so queryFilter applies to this table. Each String setter turns null into "" because
 * all six text columns are declared non-null.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bus_line")
public class BusLine extends BaseModel {

	public static final String DB_NAME = "bus_line";

	/**
	 * BusRelation uses the same column name, bus_line_id, for the line it refers to.
	 */
	public static final String FIELD_BUS_LINE_ID = "bus_line_id";
	public static final String FIELD_NAME_CN = "name_cn";
	public static final String FIELD_NAME_EN = "name_en";
	public static final String FIELD_START_CN = "start_cn";
	public static final String FIELD_START_EN = "start_en";
	public static final String FIELD_END_CN = "end_cn";
	public static final String FIELD_END_EN = "end_en";

	/**
	 * busLineId is the primary key; the text fields below start as null until they are set or
	 * loaded.
	 */
	@DatabaseField(id = true, columnName = FIELD_BUS_LINE_ID)
	private int busLineId;
	@DatabaseField(columnName = FIELD_NAME_CN, canBeNull = false)
	private String nameCN;
	@DatabaseField(columnName = FIELD_NAME_EN, canBeNull = false)
	private String nameEN;
	@DatabaseField(columnName = FIELD_START_CN, canBeNull = false)
	private String startCN;
	@DatabaseField(columnName = FIELD_START_EN, canBeNull = false)
	private String startEN;
	@DatabaseField(columnName = FIELD_END_CN, canBeNull = false)
	private String endCN;
	@DatabaseField(columnName = FIELD_END_EN, canBeNull = false)
	private String endEN;

	public int getBusLineId() {
		return busLineId;
	}

	public void setBusLineId(int busLineId) {
		this.busLineId = busLineId;
	}

	public String getNameCN() {
		return nameCN;
	}

	/**
	 * The same null-to-"" rule is in every String setter here: setNameCN(null) stores "".
	 */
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

	public String getStartCN() {
		return startCN;
	}

	public void setStartCN(String startCN) {
		if (startCN == null) {
			startCN = "";
		}
		this.startCN = startCN;
	}

	public String getStartEN() {
		return startEN;
	}

	public void setStartEN(String startEN) {
		if (startEN == null) {
			startEN = "";
		}
		this.startEN = startEN;
	}

	public String getEndCN() {
		return endCN;
	}

	public void setEndCN(String endCN) {
		if (endCN == null) {
			endCN = "";
		}
		this.endCN = endCN;
	}

	public String getEndEN() {
		return endEN;
	}

	public void setEndEN(String endEN) {
		if (endEN == null) {
			endEN = "";
		}
		this.endEN = endEN;
	}
}
