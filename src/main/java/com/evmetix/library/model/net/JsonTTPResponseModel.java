/*
 * Parses responses for the TTP request models. The generic getObject parses plain JSON straight
 * into a subclass type. The one-argument getObject first Base64-decodes and uncompresses the text,
 * then unescapes resp_msg. isSuccess accepts only resp_code "000000", six zeros, unlike the
 * four-zero code checked in JsonResponseModel.
 */
package com.evmetix.library.model.net;

import android.text.TextUtils;
import android.util.Base64;

import com.evmetix.library.CardUtils;
import com.evmetix.library.model.ZipUtil;

public class JsonTTPResponseModel {
	public String resp_code;
	public String resp_msg;
	public String shopNo;
	public String tranCode;

	public JsonTTPResponseModel() {

	}

	public static <T extends JsonTTPResponseModel> T getObject(String json,
			Class<T> cls) {
		try {
			// The raw text is printed before the length check, so a null input throws here and the
			// catch returns null.
			CardUtils.print(json);
			if (json.length() < 10)
				return null;
			CardUtils.print("json_end:" + json);
			CardUtils.print("json_end_length:" + json.length());
			// On this path there is no Base64 decoding, uncompressing or unescaping.
			return JSONHelper.parseObject(json, cls);
		} catch (Exception ex) {
			CardUtils.printException(ex);
			return null;
		}
	}

	/**
	 * 解析经Base64编码并压缩的应答数据
	 * @param json
	 * @return
	 */
	public static JsonTTPResponseModel getObject(String json) {
		try {
			if(json.length() < 10)
				return null;
			//将文本数据转成原始数据
			json = ZipUtil.uncompress(new String(Base64.decode(json,Base64.DEFAULT),"ISO8859-1")) ;
			CardUtils.print("json_end:" + json);
			CardUtils.print("json_end_length:" + json.length());
			JsonTTPResponseModel model = JSONHelper.parseObject(json, JsonTTPResponseModel.class);
			if (model != null) {
				model.setResp_msg(unicode2String(model.getResp_msg()));
				// Only codes other than "0000" are logged, and the model is returned either way; a
				// missing resp_code throws and ends in null.
				if (model.resp_code.equals("0000")) {
				} else {
					System.err.println(model.getResp_msg());
				}
				return model;
			}else
				return null;
		} catch (Exception ex) {
			CardUtils.printException(ex);
			return null;
		}
	}

	/**
	 * Writes one backslash-u escape with unpadded hex for each char, as in JsonResponseModel.
	 */
	public String string2Unicode(String string) {

		StringBuffer unicode = new StringBuffer();

		for (int i = 0; i < string.length(); i++) {

			// 取出每一个字符
			char c = string.charAt(i);

			// 转换为unicode
			unicode.append("\\u" + Integer.toHexString(c));
		}

		return unicode.toString();
	}

	public static String unicode2String(String unicode) {

		StringBuffer string = new StringBuffer();

		String[] hex = unicode.split("\\\\u");

		string.append(hex[0]);

		for (int i = 1; i < hex.length; i++) {

			// 转换出每一个代码点
			int end = 0;
			// Takes up to four leading hex digits and appends the rest of the piece unchanged.
			while (end < 4 && end < hex[i].length() && Character.digit(hex[i].charAt(end), 16) >= 0) {
				end++;
			}
			int data = Integer.parseInt(hex[i].substring(0, end), 16);

			// 追加成string
			string.append((char) data);
			string.append(hex[i].substring(end));
		}

		return string.toString();
	}

	/**
	 * 请求接口是否成功
	 * 
	 * @param model
	 * @return
	 */
	public static boolean isSuccess(JsonTTPResponseModel model) {
		if (model == null) {
			return false;
		}
		// Reads through getResp_code, so a null code counts as empty.
		if (TextUtils.isEmpty(model.getResp_code())) {
			return false;
		} else if (model.getResp_code().equals("000000")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the resp_code
	 */
	public String getResp_code() {
		return resp_code == null ? "" : resp_code;
	}

	/**
	 * @param respCode
	 *            the resp_code to set
	 */
	public void setResp_code(String respCode) {
		resp_code = respCode;
	}

	/**
	 * @return the resp_msg
	 */
	public String getResp_msg() {
		return TextUtils.isEmpty(resp_msg) ? "" : resp_msg;
	}

	/**
	 * @param respMsg
	 *            the resp_msg to set
	 */
	public void setResp_msg(String respMsg) {
		resp_msg = respMsg;
	}

	public String getShopNo() {
		return shopNo;
	}

	public String getTranCode() {
		return tranCode;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public void setTranCode(String tranCode) {
		this.tranCode = tranCode;
	}
}
