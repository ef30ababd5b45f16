/*
 * Builds the request that tops up a QR-code wallet. The constructor sets app ID, terminal and API
 * name, computes hard_sign and only then sets the version. The signature therefore exists before
 * the user, order, amount, card code or QR account fields are set, and the caller fills those
 * afterwards.
 */
package com.evmetix.library.model.net;

import android.content.Context;

/**
 * 二维码钱包充值
 */
public class ReqQrAccountRecharge extends JsonRequestModel {
	public String user_id;//用户ID（全银返回）
	public String orderId;//订单号
	public String card_code;//客户端机器编码
	public String transAmount;//交易金额
	public String qrCode_id;//二维码账户ID（二维码开户返回）
	public String hard_sign;//加密信息

	public ReqQrAccountRecharge(String appId, String terminalNo, Context context) {
		super();
		this.app_id = appId;
		this.terminal_no = terminalNo;
		this.api_name = "cloud_trans_qraccount_recharge";
		// HandInfo is built from this request and the context at this point. Anything it reads
		// from this object reflects only app ID, terminal and API name, because ver and every
		// caller-set field are still unset.
		JsonRequestModel.HandInfo aInfo = new JsonRequestModel.HandInfo(this,context);
		this.hard_sign = aInfo.getSign();
		this.ver = "1.0";
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCard_code() {
		return card_code;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public String getTransAmount() {
		return transAmount;
	}

	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}

	public String getQrCode_id() {
		return qrCode_id;
	}

	public void setQrCode_id(String qrCode_id) {
		this.qrCode_id = qrCode_id;
	}

	/**
	 * There is no setter; the value is fixed at construction, unlike the Context-taking
	 * setHard_sign in other requests.
	 */
	public String getHard_sign() {
		return hard_sign;
	}
}
