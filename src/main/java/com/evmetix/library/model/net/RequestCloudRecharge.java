/*
 * Builds the mobile POS load request with the transaction information, card ID and user ID. The
 * constructor fixes app ID, terminal and API name. hard_sign is computed from this request through
 * HandInfo only when setHard_sign(Context) runs.
 */
package com.evmetix.library.model.net;

import android.content.Context;

/**
 * 云平台+流动POS交通部圈存
 */
public class RequestCloudRecharge extends JsonRequestModel {
	
	public String transInfo;// 交易信息
	public String card_id;// 流动pos芯片卡唯一标示
	public String user_id;// 服务器返回的用户id
	public String hard_sign;// 加密

	public RequestCloudRecharge(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_trans_account_recharge";
	}

	public String getTransInfo() {
		return transInfo;
	}

	public void setTransInfo(String transInfo) {
		this.transInfo = transInfo;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getHard_sign() {
		return hard_sign;
	}

	/**
	 * Signing reads the object at call time, so transInfo, card_id and user_id must be set first
	 * if the signature is meant to cover them.
	 */
	public void setHard_sign(Context context) {
		HandInfo aInfo = new HandInfo(this,context);
		this.hard_sign = aInfo.getSign();
	}

	
}
