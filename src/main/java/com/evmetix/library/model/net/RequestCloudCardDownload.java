/*
 * Holds the card download request: device module number, install time, user ID, card ID, the
 * QR-code key and its check value. The constructor fixes app ID, terminal and API name. hard_sign
 * stays null until setHard_sign(Context) derives it from this request through HandInfo.
 */
package com.evmetix.library.model.net;

import android.content.Context;

public class RequestCloudCardDownload extends JsonRequestModel {
	
	public String card_model;// 设备模块号
	public String install_time;// 设备初始化时间
	public String user_id;// 服务器返回的用户id
	public String card_id;
	public String randKey;// 二维码密钥
	public String randKeyChk;// 二维码密钥校验码
	public String hard_sign;// 加密

	public RequestCloudCardDownload(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_card_download";
	}

	public String getCard_model() {
		return card_model;
	}

	public void setCard_model(String card_model) {
		this.card_model = card_model;
	}

	public String getInstall_time() {
		return install_time;
	}

	public void setInstall_time(String install_time) {
		this.install_time = install_time;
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
	 * The signature is computed from the object's current state and stored as a string, so a field
	 * changed afterwards is not reflected in it.
	 */
	public void setHard_sign(Context context) {
		HandInfo aInfo = new HandInfo(this,context);
		this.hard_sign = aInfo.getSign();
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	/**
	 * The class has setters but no getters for the key and its check value, so they are read
	 * through the public fields.
	 */
	public void setRandKey(String randKey) {
		this.randKey = randKey;
	}

	public void setRandKeyChk(String randKeyChk) {
		this.randKeyChk = randKeyChk;
	}
	
	
}
