/*
 * Holds the request that downloads a QR-code account: card code, customer, merchant mobile,
 * network mode, an RSA public key, key material and a request time. The constructor fixes only app
 * ID, terminal and API name. It sets no version and no request time, so both stay null unless set.
 */
package com.evmetix.library.model.net;

/**
 * 二维码账户下载
 */
public class ReqQrcodeDownload extends JsonRequestModel{
	public String card_code;//机具卡号
	public String customerId;//用户ID
	public String mobile;//商户手机号
	/**
	 * The note requires the fixed value 11, but the setter accepts any string.
	 */
	public String online;//联网方式 （上送定值11）
	public String publicKey;//业务码圈存用RSA公钥
	/**
	 * Per the note, these two start as null. The class gives them setters but no getters, so they
	 * are read through the public fields.
	 */
	public String randKey;//密钥明文（先赋值null）
	public String randKeyChk;//密钥校验值（先赋值null）
	/**
	 * No format is applied here, unlike RequestCloudQrcodeCa, which stamps its own requestTime in
	 * the yyyyMMddHHmmss pattern.
	 */
	public String requestTime;//请求时间
	public String uid;//二维码User account id
	public ReqQrcodeDownload(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_qrcode_download";
	}
	public String getCard_code() {
		return card_code;
	}
	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	public String getPublicKey() {
		return publicKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	public void setRandKey(String randKey) {
		this.randKey = randKey;
	}
	public void setRandKeyChk(String randKeyChk) {
		this.randKeyChk = randKeyChk;
	}
	public String getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	
	
}
