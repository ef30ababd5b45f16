/*
 * A QR-code asymmetric key request that carries only the app ID, terminal, API name and version
 * set in its constructor.
 */
package com.evmetix.library.model.net;

/**
 * 申请二维码非对称密钥
 */
public class ReqQrcodeRsaKey extends JsonRequestModel{
	
	public ReqQrcodeRsaKey(String app_id, String terminal_no) {
		super();
		this.app_id = app_id;
		this.terminal_no = terminal_no;
		this.api_name = "cloud_QRCode_rsaKey";
		this.ver = "1.0";	
	}
}
