/*
 * Fills the common JsonTTPRequesstModel fields in its constructor and adds checkType and
 * checkValue, which the base class's reflection signs and sends.
 */
package com.evmetix.library.model.net;

import android.content.Context;

public class ReqCloudIsRegister extends JsonTTPRequesstModel {

	public String checkType;
	public String checkValue;

	public ReqCloudIsRegister(String shopNo, String terminalNo, Context ctx) {
		setShopNo(shopNo);
		setTerminalNo(terminalNo);
		setTranCode("pay_action_000001");
		setAppCode(getSystemModel());
		// getIP can return null, and then appIp is left out of both the hash and the form.
		setAppIp(getIP(ctx));
	}

	public String getCheckType() {
		return checkType;
	}

	public String getCheckValue() {
		return checkValue;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public void setCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}
}
