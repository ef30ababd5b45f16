/*
 * Maps one passenger-flow-control or status-broadcast message to a row of the ORMLite table
 * "flow_control_info", keyed by messageId and tied to a station by stationId, and can be passed
 * between components through serialization. Besides its publish and expiry times, it has its own
 * controlStart/controlEnd window, stored as plain longs exactly as given. Two separate columns
 * track pushing: the boolean push in "push" and the int pushStatus in "is_push". String setters
 * replace null with an empty string for the non-null columns.
 */
package com.melrerex.gzmetro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 客流控制&路况播报信息
 */
@DatabaseTable(tableName = FlowControlInfo.DB_NAME)
public class FlowControlInfo extends BaseModel implements Serializable {
	
	public static final String DB_NAME = "flow_control_info";
	
	public static final String FIELD_MESSAGE_ID = "message_id";
	public static final String FIELD_STATION_ID = "station_id";
	
	public static final String FIELD_CONTROL_DESC = "control_desc";
	public static final String FIELD_CONTROL_TYPE = "control_type";
	public static final String FIELD_MESSAGE_RELATE_ID = "message_relate_id";
	
	public static final String FIELD_PUBLISH_TIME = "publish_time";
	public static final String FIELD_EXPIRED_TIME = "expired_time";
	public static final String FIELD_CONTROL_TITLE = "control_title";
	public static final String FIELD_CONTROL_START = "control_start";
	public static final String FIELD_CONTROL_END = "control_end";
	public static final String FIELD_READ = "read";
	
	/**
	 * 推送状态
	 */
	public static final String FIELD_IS_PUSH = "is_push";
	
	/**
	 * Distinct from FIELD_IS_PUSH: this column holds the boolean push flag, while is_push holds
	 * the int pushStatus, so a query must name the column it means.
	 */
	public static final String FIELD_PUSH = "push";	
	
	/**
	 * Fixed so that serialized messages stay readable after compatible class changes; changing it
	 * breaks deserialization of older forms.
	 */
	private static final long serialVersionUID = 7803252454799265363L;
	
	/**
	 * Primary key: ORMLite finds, updates and deletes rows by messageId, so a message saved again
	 * with the same id replaces nothing else.
	 */
	@DatabaseField(id = true, columnName = FIELD_MESSAGE_ID)
	private int messageId;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_STATION_ID)
	private int stationId;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_CONTROL_DESC)
	private String controlDesc;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_CONTROL_TYPE)
	private String controlType;
	
	/**
	 * 是否需要推送/通知
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_PUSH)
	private boolean push;
	
	/**
	 * 当前客流控制/路况播报的开始(起始)生效时间
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_CONTROL_START)
	private long controlStart;
	
	/**
	 * 当前客流控制/路况播报的结束(终止)生效时间
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_CONTROL_END)
	private long controlEnd;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_MESSAGE_RELATE_ID)
	private String messageRelateId = null;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_PUBLISH_TIME)
	private long publishTime;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_EXPIRED_TIME)
	private long expiredTime;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_CONTROL_TITLE)
	private String controlTitle;
	
	@DatabaseField(canBeNull = false, columnName = FIELD_READ)
	private boolean read;
	
	/**
	 * 推送状态
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_IS_PUSH)
	private int pushStatus;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getControlDesc() {
		return controlDesc;
	}

	public void setControlDesc(String controlDesc) {
		this.controlDesc = controlDesc == null ? "" : controlDesc;
	}

	public String getControlType() {
		return controlType;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType == null ? "" : controlType;
	}

	public boolean isPush() {
		return push;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public long getControlStart() {
		return controlStart;
	}

	public void setControlStart(long controlStart) {
		// Start and end of the active window are independent fields; nothing here ties one to the
		// other or checks their order.
		this.controlStart = controlStart;
	}

	public long getControlEnd() {
		return controlEnd;
	}

	public void setControlEnd(long controlEnd) {
		this.controlEnd = controlEnd;
	}

	public String getMessageRelateId() {
		return messageRelateId;
	}

	public void setMessageRelateId(String messageRelateId) {
		this.messageRelateId = messageRelateId == null ? "" : messageRelateId;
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

	/**
	 * 获取客流控制/路况播报标题.
	 */
	public String getControlTitle() {
		return controlTitle;
	}

	/**
	 * 设置客流控制/路况播报标题.
	 */
	public void setControlTitle(String controlTitle) {
		// Null becomes "" because control_title is a non-null column.
		this.controlTitle = controlTitle == null ? "" : controlTitle;
	}

	/**
	 * 获取客流控制/路况播报是否已读.
	 */
	public boolean isRead() {
		return read;
	}

	/**
	 * 设置客流控制/路况播报是否已读.
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	public int getPushStatus() {
		return pushStatus;
	}

	public void setPushStatus(int pushStatus) {
		// Written to is_push as any int; it is unrelated to the boolean push field.
		this.pushStatus = pushStatus;
	}
	
}
