/*
 * Maps one row of the service_info table: a message record with title, content, timing, line,
 * station, category, read and push columns. It is both an ORMLite entity and Serializable, so the
 * same object can be stored in the database and passed around as a serialized value. String
 * setters replace null with an empty string for the NOT NULL columns; numeric and boolean setters
 * store the value unchanged.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "service_info")
public class ServiceInfo extends BaseModel implements Serializable{

	/**
	 * This is a fixed serialVersionUID. Changing it makes Java serialization reject instances that
	 * were serialized under the current value.
	 */
	private static final long serialVersionUID = 7968344406936336382L;
	
	public static final String DB_NAME = "service_info";
	public static final String FIELD_MESSAGE_ID = "message_id";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_TIME = "time";
	public static final String FIELD_EXPIRED_TIME = "expired_time";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_LINE_NUMBER = "line_number";
	public static final String FIELD_START_TIME = "start_time";
	public static final String FIELD_END_TIME = "end_time";
	public static final String FIELD_OPERATOR = "operator";
	public static final String FIELD_STATION_ID = "station_id";
	public static final String FIELD_CATEGORY_ID = "category_id";
	public static final String FIELD_READ = "read";
	public static final String FIELD_MESSAGE_RELATE_ID = "message_relate_id";
	public static final String FIELD_IS_PUSH = "is_push";

	/**
	 * Primary key, so two messages cannot share a messageId in this table.
	 */
	@DatabaseField(columnName = FIELD_MESSAGE_ID, id = true)
	private int messageId;

	@DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
	private String title;

	/**
	 * The four long time columns are stored as given. Nothing in this class converts units or
	 * checks that startTime precedes endTime or that expiredTime follows time.
	 */
	@DatabaseField(columnName = FIELD_TIME, canBeNull = false)
	private long time;

	@DatabaseField(columnName = FIELD_EXPIRED_TIME, canBeNull = false)
	private long expiredTime;

	@DatabaseField(columnName = FIELD_CONTENT, canBeNull = false, dataType = DataType.LONG_STRING)
	private String content;

	@DatabaseField(columnName = FIELD_LINE_NUMBER, canBeNull = false)
	private String lineNumber;

	@DatabaseField(columnName = FIELD_START_TIME, canBeNull = false)
	private long startTime;

	@DatabaseField(columnName = FIELD_END_TIME, canBeNull = false)
	private long endTime;

	@DatabaseField(columnName = FIELD_OPERATOR, canBeNull = false)
	private String operator;

	/**
	 * Unlike the int station ids in the other models, stationId here is a String column, so
	 * comparisons against it are textual.
	 */
	@DatabaseField(columnName = FIELD_STATION_ID, canBeNull = false)
	private String stationId;

	@DatabaseField(columnName = FIELD_CATEGORY_ID, canBeNull = false)
	private int categoryId;

	/**
	 * A NOT NULL boolean column. A new instance starts unread because Java booleans default to
	 * false.
	 */
	@DatabaseField(columnName = FIELD_READ, canBeNull = false)
	private boolean read;

	/**
	 * Starts as "" so a new message meets the NOT NULL constraint without a call to
	 * setMessageRelateId.
	 */
	@DatabaseField(columnName = FIELD_MESSAGE_RELATE_ID, canBeNull = false)
	private String messageRelateId = "";

	/**
	 * The column is named is_push but holds an int. The setter stores any value, with no
	 * restriction to 0 or 1.
	 */
	@DatabaseField(columnName = FIELD_IS_PUSH, canBeNull = false)
	private int push;

	public ServiceInfo() {
		super();
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		if (null == title) {
			title = "";
		}

		this.title = title;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		if (null == content) {
			content = "";
		}

		this.content = content;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		if (null == lineNumber) {
			lineNumber = "";
		}

		this.lineNumber = lineNumber;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		if (null == operator) {
			operator = "";
		}

		this.operator = operator;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		if (null == stationId) {
			stationId = "";
		}

		this.stationId = stationId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getMessageRelateId() {
		return messageRelateId;
	}

	public void setMessageRelateId(String messageRelateId) {
		if (null == messageRelateId) {
			messageRelateId = "";
		}

		this.messageRelateId = messageRelateId;
	}

	public int getPush() {
		return push;
	}

	public void setPush(int push) {
		this.push = push;
	}

}
