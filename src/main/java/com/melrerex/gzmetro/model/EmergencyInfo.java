/*
 * Maps one emergency notice to a row of the ORMLite table "emergency", keyed by emergencyId, and
 * can be passed between components through Java serialization. Every String setter turns null into
 * an empty string, and emergencyRelateId starts as one, so these values stay acceptable to columns
 * declared canBeNull = false. The FIELD_ constants hold the column names, so queries elsewhere can
 * refer to a column through a constant instead of a repeated literal.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 紧急通告信息
 */
@DatabaseTable(tableName = EmergencyInfo.DB_NAME)
public class EmergencyInfo extends BaseModel implements Serializable {
	
	public static final String DB_NAME = "emergency";
	
	public static final String FIELD_EMERGENCY_ID = "emergency_id";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_LINES = "emergency_lines";
	public static final String FIELD_STATIONS = "emergency_stations";
	public static final String FIELD_DELAY_TIME = "delay_time";
	public static final String FIELD_EMERGENCY_RELATE_ID = "emergency_relate_id";
	
	public static final String FIELD_PUBLISH_TIME = "publish_time";
	public static final String FIELD_EXPIRED_TIME = "expired_time";
	public static final String FIELD_READ = "read";
	
	/**
	 * 推送状态
	 */
	public static final String FIELD_IS_PUSH = "is_push";
	
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * changing it makes older serialized forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6052159620780045707L;
	
	/**
	 * Primary key: with id = true ORMLite finds, updates and deletes the row by this value, so two
	 * notices with the same id map to a single row.
	 */
	@DatabaseField(id = true, columnName = FIELD_EMERGENCY_ID)
	private int emergencyId;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_TITLE)
	private String title;
	
	/**
	 * LONG_STRING stores content in a long text column instead of the default width-limited string
	 * column, so long notice bodies need no width setting.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.LONG_STRING, columnName = FIELD_CONTENT)
	private String content;
	
	/**
	 * 延误线路id
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_LINES)
	private String lines;
	
	/**
	 * 延误站点id
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_STATIONS)
	private String stations;
	
	/**
	 * 预计延误时长
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_DELAY_TIME)
	private String delayTime;
	
	/**
	 * Starts as an empty string, so a row can be written even if setEmergencyRelateId is never
	 * called; the column rejects null.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_EMERGENCY_RELATE_ID)
	private String emergencyRelateId = "";
	
	@DatabaseField(canBeNull = false, columnName = FIELD_PUBLISH_TIME)
	private long publishTime;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_EXPIRED_TIME)
	private long expiredTime;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_READ)
	private boolean read;
	
	/**
	 * 推送状态
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_IS_PUSH)
	private int push;

	public int getEmergencyId() {
		return emergencyId;
	}

	public void setEmergencyId(int emergencyId) {
		this.emergencyId = emergencyId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Null becomes "" here and in the other String setters because the matching columns are
		// declared non-null.
		this.title = title == null ? "" : title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content;
	}

	public String getLines() {
		return lines;
	}

	public void setLines(String lines) {
		this.lines = lines == null ? "" : lines;
	}

	public String getStations() {
		return stations;
	}

	public void setStations(String stations) {
		this.stations = stations == null ? "" : stations;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime == null ? "" : delayTime;
	}

	public String getEmergencyRelateId() {
		return emergencyRelateId;
	}

	public void setEmergencyRelateId(String emergencyRelateId) {
		this.emergencyRelateId = emergencyRelateId == null ? "" : emergencyRelateId;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getPush() {
		return push;
	}

	public void setPush(int push) {
		// The int is stored in the is_push column as given, with no range check.
		this.push = push;
	}

}
