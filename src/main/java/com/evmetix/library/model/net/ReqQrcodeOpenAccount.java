/*
 * Builds the request that opens a QR-code account: the constructor fixes app ID, terminal, API
 * name and version 1.0, and the caller sets the card code, the account type and, once returned,
 * the customer ID.
 */
package com.evmetix.library.model.net;

public class ReqQrcodeOpenAccount extends JsonRequestModel {

	public String card_code;//机具卡号（必填）
	/**
	 * The note fixes this at 00, but there is no default, so it is null until setCard_type runs.
	 */
	public String card_type;//生成二维码用账户类型（必填）（上送定值“00”）
	public String customerId;//用户ID（全银返回）
	public ReqQrcodeOpenAccount(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_QRCode_open_account";
		this.ver = "1.0";
	}
	public String getCard_code() {
		return card_code;
	}
	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}
	public String getCard_type() {
		return card_type;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

}
