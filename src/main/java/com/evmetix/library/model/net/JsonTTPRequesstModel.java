/*
 * Signs and form-encodes another family of requests with a shared key and SHA-256. getParamSign
 * sorts the public field names and joins the non-empty ones, other than key and sign, as
 * URL-encoded pairs. It appends "&key=" plus the key and hashes the result. toFormString stores
 * the lowercased hash in sign and writes every non-null field except key; getIP and getSystemModel
 * supply the device's IPv4 address and model for subclasses to fill appIp and appCode.
 */
package com.evmetix.library.model.net;

import android.content.Context;

import com.evmetix.library.utils.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Enumeration;

public abstract class JsonTTPRequesstModel {
	public String appCode;
	public String appIp;
	public String shopNo;
	public String terminalNo;
	public String key;
	public String sign;
	public String channelFlag;
	public String tranCode;

	public String getAppCode() {
		return appCode;
	}

	public String getAppIp() {
		return appIp;
	}

	public String getChannelFlag() {
		return channelFlag;
	}

	/**
	 * 获取手机内网IP地址
	 */
	public String getIP(Context ctx) {
		// Returns the first non-loopback IPv4 address found across all interfaces in enumeration
		// order, or null when there is none or the interfaces cannot be listed.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback and IPv6 addresses are skipped.
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;

	}

	public String getKey() {
		return key;
	}

	public String getShopNo() {
		return shopNo;
	}

	public String getSign() {
		return sign;
	}

	public static String getSystemModel() {
		return android.os.Build.MODEL;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public String getTranCode() {
		return tranCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setAppIp(String appIp) {
		this.appIp = appIp;
	}

	public void setChannelFlag(String channelFlag) {
		this.channelFlag = channelFlag;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public void setTranCode(String tranCode) {
		this.tranCode = tranCode;
	}

	/**
	 * 按字段名排序拼接非空字段（不含key和sign，值经URL编码），末尾追加key后计算SHA256
	 */
	private String getParamSign(Context ctx) {

		StringBuilder str = new StringBuilder();
		Field[] fields = this.getClass().getFields();
		String[] fieldsname = new String[fields.length];
		try {
			for (int i = 0; i < fields.length; i++) {
				fieldsname[i] = fields[i].getName();// 获取字段名称
			}

			Arrays.sort(fieldsname);

			// The base fields sort as appCode, appIp, channelFlag, key, shopNo, sign, terminalNo,
			// tranCode, with subclass public fields merged in by name.
			for (int i = 0; i < fields.length; i++) {
				Field fd = this.getClass().getField(fieldsname[i]);
				String value = (String) fd.get(this);
				// 判空
				if (value != null && !value.equals("") && !"key".equals(fieldsname[i]) && !"sign".equals(fieldsname[i])) {
					// toFormString does not clear sign, so excluding sign by name is what keeps an
					// earlier signature out of the hash.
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
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The key is appended even when no pair was written: shopNo "S1", tranCode "t" and key "k"
		// give "shopNo=S1&tranCode=t&key=k", no fields give "&key=k", and a null key appears as
		// "null".
		str.append("&key=" + key);
		return EncryptUtil.getSHA256StrJava(str.toString());
	}

	public String toFormString(Context che) {
		sign = getParamSign(che).toLowerCase();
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
