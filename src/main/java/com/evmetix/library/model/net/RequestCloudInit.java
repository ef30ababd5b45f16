/*
 * Builds the mobile POS initialisation request with a user name and hardware information.
 * hard_info is a JSON string produced from HandInfo when setHard_info is called with a Context,
 * and it is null before that call.
 */
package com.evmetix.library.model.net;

import android.content.Context;

/**
 * 云平台+流动POS初始化申请
 */
public class RequestCloudInit extends JsonRequestModel {
	
	public String user_name;// 用户名
	public String hard_info;// 硬件信息，初始化项目里面完成了
	
	public RequestCloudInit(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_card_user_register";
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHard_info() {
		return hard_info;
	}

	public void setHard_info(Context context) {
		HandInfo aInfo = new HandInfo(this,context);
		this.hard_info = aInfo.toJson();
	}

	
}
