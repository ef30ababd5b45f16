/*
 * Builds the mobile POS logout request: the constructor fills shop, terminal, transaction code,
 * the device model as app code and the device IP read through the context, leaving customerId and
 * quitType to the caller.
 */
package com.evmetix.library.model.net;

import android.content.Context;

/**
 * 交通部移动POS登出
 */
public class ReqCloudLogout extends JsonTTPRequesstModel {
	
	public ReqCloudLogout(String merchantNo, String terminalNo, Context context) {
		super();
		this.setShopNo(merchantNo);
		this.setTerminalNo(terminalNo);
		this.setTranCode("pay_action_000004");
		this.setAppCode(this.getSystemModel());
		this.setAppIp(this.getIP(context));
		/*quitType: 
				0：正常登出
				1：异常退出*/
	}

	public String customerId;//33	用户Id

	/**
	 * Per the note in the constructor, 0 is a normal logout and 1 an abnormal exit; it stays null
	 * until setQuitType runs.
	 */
	public String quitType;//1	退出类型
	
	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}


	public String getQuitType() {
		return quitType;
	}

	public void setQuitType(String quitType) {
		this.quitType = quitType;
	}

}
