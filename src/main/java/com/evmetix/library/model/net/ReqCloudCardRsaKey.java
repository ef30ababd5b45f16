/*
 * Adds card_code and user_id as public fields, so JsonRequestModel's reflection signs and sends
 * them along with the fixed api_name the constructor sets.
 */
package com.evmetix.library.model.net;

/**
 * 云充值卡RSA密钥请求类
 *
 */
public class ReqCloudCardRsaKey extends JsonRequestModel {
	//云充值卡编号
	public String card_code ;
	//用户编号
	public String user_id ;

	public ReqCloudCardRsaKey(String app_id, String terminal_no) {
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_card_rsaKey";
	}

	public String getCard_code() {
		return card_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
