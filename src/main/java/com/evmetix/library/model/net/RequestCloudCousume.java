/*
 * Holds the request that routes a load transaction: card ID, user ID, the transaction data, and
 * the QR-code key with its check value. The constructor fixes only app ID, terminal and API name.
 * Unlike several sibling requests, it carries no hard_sign field, and every other value stays null
 * until its setter runs.
 */
package com.evmetix.library.model.net;

/**
 * 圈存路由传输
 */
public class RequestCloudCousume extends JsonRequestModel {
	
	public String card_id;// 流动pos芯片卡唯一标示
	public String user_id;// 服务器返回的用户id
	public String transFile;// 交易信息
	public String randKey;// 二维码密钥
	public String randKeyChk;// 二维码密钥校验码
	

	public RequestCloudCousume(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_card_trans_cousume";
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTransFile() {
		return transFile;
	}

	public void setTransFile(String transFile) {
		this.transFile = transFile;
	}

	public String getRandKey() {
		return randKey;
	}

	public void setRandKey(String randKey) {
		this.randKey = randKey;
	}

	public String getRandKeyChk() {
		return randKeyChk;
	}

	public void setRandKeyChk(String randKeyChk) {
		this.randKeyChk = randKeyChk;
	}
		
	
}
