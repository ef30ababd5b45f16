/*
 * Holds the request that checks whether a mobile POS card has an account and what its opening
 * status is: card code, user ID, card type, order number, city code and key material. The
 * constructor fixes app ID, terminal and API name. hard_sign is computed from this request by
 * setHard_sign(Context), so it reflects only the fields set before that call.
 */
package com.evmetix.library.model.net;

import android.content.Context;

/**
 * 云平台+流动POS 是否开户及开户状态查询
 */
public class RequestCloudOpenAccount extends JsonRequestModel {
	
	public String card_code;// 流动pos芯片卡唯一标示
	public String user_id;// 服务器返回的用户id
	public String card_type;// 卡类型
	public String orderNo;// 订单编号
	public String randKey;// 二维码密钥
	public String randKeyChk;// 二维码密钥校验码
	public String hard_sign;// 加密
	public String city_code;// 城市编号

	public RequestCloudOpenAccount(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_card_open_account";
	}

	public String getCard_code() {
		return card_code;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getHard_sign() {
		return hard_sign;
	}

	/**
	 * The signature is stored as a string, so set the other fields first; a later change leaves it
	 * stale.
	 */
	public void setHard_sign(Context context) {
		HandInfo aInfo = new HandInfo(this,context);
		this.hard_sign = aInfo.getSign();
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	/**
	 * The key and its check value have setters but no getters, so they are read through the public
	 * fields.
	 */
	public void setRandKey(String randKey) {
		this.randKey = randKey;
	}

	public void setRandKeyChk(String randKeyChk) {
		this.randKeyChk = randKeyChk;
	}
	
	
}
