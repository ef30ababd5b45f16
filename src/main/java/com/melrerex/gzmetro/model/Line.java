/*
 * Maps one metro line to a row of the ORMLite table "line". The numeric number is the primary key,
 * and each row also holds Chinese and English names, a colour, a short lineNo and an average
 * interval time. getLineName chooses a name by language each time it is called, through MetroApp.
 */
package com.melrerex.gzmetro.model;

import com.melrerex.gzmetro.MetroApp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Line.DB_NAME)
public class Line extends BaseModel {

	public static final String DB_NAME = "line";

	public static final String FIELD_NUMBER = "number";
	public static final String FIELD_LINE_CN = "line_cn";
	public static final String FIELD_LINE_EN = "line_en";
	public static final String FIELD_COLOR = "color";
	public static final String FIELD_LINE_NO = "line_no";
	public static final String FIELD_LINE_RELATE_ID = "line_relate_id";
	public static final String FIELD_AVERAGE_INTERVAL_TIME = "average_interval_time";
	
	/**
	 * The integer number is the primary key; it is separate from the text lineNo, whose column has
	 * width 5.
	 */
	@DatabaseField(id = true, columnName = FIELD_NUMBER)
	private int number;
	@DatabaseField(canBeNull = false, columnName = FIELD_LINE_CN)
	private String lineCN;
	@DatabaseField(canBeNull = false, columnName = FIELD_LINE_EN)
	private String lineEN;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_COLOR)
	private String color;
	
	/**
	 * 线路编号
	 */
	@DatabaseField(width = 5, canBeNull = false, columnName = FIELD_LINE_NO)
	private String lineNo;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_LINE_RELATE_ID)
	private String lineRelateId = "";
	
	/**
	 * A plain int stored as given; no unit is applied or checked here.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_AVERAGE_INTERVAL_TIME)
	private int averageIntervalTime;
	/**
	 * 获取当前语言的线路名称
	 */
	public String getLineName() {
		// Unlike Entrance.getNameNotNull, there is no fallback here: in a non-Chinese setting an
		// empty lineEN is returned as it is.
		if (MetroApp.getAppUtil().isChinese()) {
			return lineCN;
		}
		return lineEN;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getLineCN() {
		return lineCN;
	}

	public void setLineCN(String lineCN) {
		this.lineCN = lineCN == null ? "" : lineCN;
	}

	public String getLineEN() {
		return lineEN;
	}

	public void setLineEN(String lineEN) {
		this.lineEN = lineEN == null ? "" : lineEN;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color == null ? "" : color;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = (lineNo == null ? "" : lineNo);
	}

	public String getLineRelateId() {
		return lineRelateId;
	}

	public void setLineRelateId(String lineRelateId) {
		this.lineRelateId = (lineRelateId == null ? "" : lineRelateId);
	}

	public int getAverageIntervalTime() {
		return averageIntervalTime;
	}

	public void setAverageIntervalTime(int averageIntervalTime) {
		this.averageIntervalTime = averageIntervalTime;
	}

	/**
	 * Returns getVersion() inherited from BaseModel, not number or lineNo, so any ordering built
	 * on it follows that version value.
	 */
	public static int order(Line line) {
		return line.getVersion();
	}

}
