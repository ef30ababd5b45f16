/*
 * Signs and form-encodes requests with a shared key and SHA-256. getParamSign reads all public
 * fields by reflection and sorts their names. It joins the non-empty ones, except key, as
 * URL-encoded pairs, appends "&key=" and the key, and hashes the text with EncryptUtil.
 * toFormString lowercases the hash into sign, then writes every non-null field except key, sign
 * included.
 */
package com.evmetix.library.model.net;

import android.content.Context;

import com.evmetix.library.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;

public abstract class JsonTTPApiRequestModel {
	// 接口名称
	public String apiName;
	// 商户编号
	public String merId;
	// 记录用户唯一编号
	public String customerId;
	// 请求签名校验
	public String sign;
	// 渠道来源
	public String channelNo;
	// 终端机器唯一编号
	public String terminalNo;
	// 签名加密参数
	public String key;
	// 语言
	public String language;
	// 版本号
	public String version;
	// 时间戳
	public String timestamp;
	public String getApiName() {
		return apiName;
	}
	public String getChannelNo() {
		return channelNo;
	}
	public String getCustomerId() {
		return customerId;
	}
	public String getKey() {
		return key;
	}
	public String getLanguage() {
		return language;
	}
	public String getMerId() {
		return merId;
	}
	public String getSign() {
		return sign;
	}
	public String getTerminalNo() {
		return terminalNo;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getVersion() {
		return version;
	}
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * 按字段名排序拼接非空字段（不含key，值经URL编码），末尾追加key后计算SHA256
	 */
	private String getParamSign(Context che) {

		StringBuilder str = new StringBuilder();
		Field[] fields = this.getClass().getFields();
		String[] fieldsname = new String[fields.length];
		try {
			for (int i = 0; i < fields.length; i++) {
				fieldsname[i] = fields[i].getName();// 获取字段名称
			}

			Arrays.sort(fieldsname);

			// The base fields sort as apiName, channelNo, customerId, key, language, merId, sign,
			// terminalNo, timestamp, version, with any subclass public fields merged in by name.
			for (int i = 0; i < fields.length; i++) {
				Field fd = this.getClass().getField(fieldsname[i]);
				String value = (String) fd.get(this);
				// 判空
				if (value != null && !value.equals("") && !"key".equals(fieldsname[i])) {
					if (str.length() == 0) {
						str.append(fieldsname[i] + "="
								+ URLEncoder.encode(value, "UTF-8"));
					} else {
						str.append("&" + fieldsname[i] + "="
								+ URLEncoder.encode(value, "UTF-8"));
					}
				}
			}

		} catch (NoSuchFieldException e) {
			// A reflection failure ends the loop early, and the pairs built so far are still
			// hashed.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// With apiName "q", merId "M1" and key "k" the hashed text is "apiName=q&merId=M1&key=k";
		// if no field is set it is just "&key=k", and a null key is appended as "null".
		return EncryptUtil.getSHA256StrJava(str.toString() + "&key=" + key);
	}

	public String toFormString(Context ctx) {
		// The hash is lowercased. sign is set before the loop so it is sent, and it is cleared
		// first so that a previous value is never part of the hash.
		sign = null;
		sign = getParamSign(ctx).toLowerCase();
		StringBuilder str = new StringBuilder();
		Field[] fields = this.getClass().getFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				String value = (String) fields[i].get(this);
				// 判空
				if (value != null && !"key".equals(fields[i].getName())) {
					if (str.length() == 0) {
						str.append(fields[i].getName() + "="
								+ URLEncoder.encode((String) fields[i].get(this), "UTF-8"));
					} else {
						str.append("&" + fields[i].getName() + "="
								+ URLEncoder.encode((String) fields[i].get(this), "UTF-8"));
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str.toString();
	}
}
