/*
 * Builds the cloud-platform request that reports a UnionPay card lost or lifts that report. The
 * constructor fixes merchant, terminal, API name, version and a timestamp, and the caller then
 * fills the action, account, reason, card and state fields through the setters. The overridden
 * accessors add no logic and only read or write fields held by the base model.
 */
package com.evmetix.library.model.net;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 云平台银联卡挂失/解挂
 */
public class ReqCloudLock extends  JsonTTPApiRequestModel{

	/**
	 * Per its note, A means lost and B means lift; nothing here checks the value or keeps it in
	 * step with lockState, which uses 1 and 2.
	 */
	public String actionType;//操作类型:  A-挂失;  B-解挂

	public String qrAccountNo;//二维码账户号

	public String reason;//挂失原因
	
	public String card_id;//交通部用户卡号

	public String lockState;//挂失状态  1-挂失;  2-解挂


	
	public ReqCloudLock(String MerId,String TerID) {
		super();
		this.setMerId(MerId);
		this.setTerminalNo(TerID);
		this.setApiName("api_union_000102");
		this.setVersion("V1.0.0");
		// The timestamp is taken once, at construction, in the device's default time zone, so a
		// request kept and sent later carries the earlier time. The pattern gives 19 characters:
		// date parts joined by dashes, a space, then a 24-hour time joined by colons.
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = formatter.format(curDate);
		this.setTimeStamp(dateStr);
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getQrAccountNo() {
		return qrAccountNo;
	}

	public void setQrAccountNo(String qrAccountNo) {
		this.qrAccountNo = qrAccountNo;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getLockState() {
		return lockState;
	}

	public void setLockState(String lockState) {
		this.lockState = lockState;
	}

	/**
	 * Each override here reads or writes the same-named field inherited from the base model,
	 * without extra logic.
	 */
	@Override
	public String getApiName() {
		return apiName;
	}

	@Override
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	@Override
	public String getChannelNo() {
		return channelNo;
	}

	@Override
	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	@Override
	public String getCustomerId() {
		return customerId;
	}

	@Override
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	@Override
	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public String getMerId() {
		return merId;
	}

	@Override
	public void setMerId(String merId) {
		this.merId = merId;
	}

	/**
	 * Not marked as an override; it returns the inherited timestamp that the constructor filled.
	 */
	public String getTimeStamp() {
		return timestamp;
	}

	public void setTimeStamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}

}
