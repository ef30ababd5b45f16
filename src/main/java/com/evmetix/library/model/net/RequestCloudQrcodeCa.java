/*
 * Builds the QR-code CA asymmetric key request: an encrypted random number, a check value, the
 * user and QR-system account IDs, card code, account type and module, mobile and key scope. The
 * constructor fixes app ID, terminal, API name and version, and stamps requestTime. setApiName
 * lets a caller send the same set of fields under a different API name.
 */
package com.evmetix.library.model.net;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 云平台+流动POS二维码CA非对称密钥申请
 */
public class RequestCloudQrcodeCa extends JsonRequestModel {
	
	public String randomCipher;// 随机数密文
	public String requestTime;// 请求时间
	/**
	 * Nothing in this class computes the check value; the caller supplies it through
	 * setCheckValue.
	 */
	public String checkValue;// 签名 checkValue
	public String customerId;// 用户ID
	public String uid;// 二维码系统用户的账户ID
	public String card_code;// 机具卡号
	public String type;// 二维码系统用户账户的类型
	public String code;// 二维码系统用户账户信息的模块
	public String mobile;// 与二维码平台交互的手机号码
	public String scope;// 密钥使用范围
	
	

	public RequestCloudQrcodeCa(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_card_code_CertAndKey";
		// The pattern gives 14 digits with no separators, in the device's default time zone: 4 for
		// the year, then 2 each for month, day, hour, minute and second. setRequestTime can
		// replace the value.
		SimpleDateFormat aFormat  = new SimpleDateFormat("yyyyMMddHHmmss");
		this.requestTime = aFormat.format(new Date());
		this.ver = "1.0";
	}

	public String getRandomCipher() {
		return randomCipher;
	}

	public void setRandomCipher(String randomCipher) {
		this.randomCipher = randomCipher;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getCheckValue() {
		return checkValue;
	}

	public void setCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCard_code() {
		return card_code;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * Replaces the API name fixed in the constructor and changes nothing else, so version and
	 * requestTime stay as built.
	 */
	public void setApiName(String apiName) {
		this.api_name = apiName;
	}
	
}
