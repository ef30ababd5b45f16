/*
 * Holds the mobile POS certificate application request: a P10 certificate request, a save-path
 * object and the user ID. The constructor fixes app ID, terminal and API name. hard_sign is filled
 * only when setHard_sign is called with a Context.
 */
package com.evmetix.library.model.net;

import android.content.Context;

/**
 * 云平台+流动POS非圈存CA申请
 */
public class RequestCloudCa extends JsonRequestModel {
	
	public String cert_p10;// 证书申请文件 
	public String cert_object;// 证书保存路径对象
	public String user_id;// 服务器返回的用户id
	public String hard_sign;// 加密

	public RequestCloudCa(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_card_ca_download";
	}

	public String getCert_object() {
		return cert_object;
	}

	public void setCert_object(String cert_object) {
		this.cert_object = cert_object;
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
	 * The signature is computed once, from this object's state at call time. Call it after the
	 * other fields are set if they should be covered, because later changes do not update it.
	 */
	public void setHard_sign(Context context) {
		HandInfo aInfo = new HandInfo(this,context);
		this.hard_sign = aInfo.getSign();
	}

	public String getCert_p10() {
		return cert_p10;
	}

	public void setCert_p10(String cert_p10) {
		this.cert_p10 = cert_p10;
	}

	
}
