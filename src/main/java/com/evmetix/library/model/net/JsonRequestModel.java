/*
 * Builds signed, form-encoded request bodies from the public String fields of request subclasses.
 * toFormString first clears sign. getParamSign then reads every public field by reflection:
 * inherited ones, subclass ones and the static ver alike. It sorts them by name, joins the
 * non-empty ones as raw name=value pairs and passes the bytes to
 * InfosecAndroidSecurity.DetachedSign. The result goes into sign, and a second reflective pass
 * writes every non-null field, sign included, as URL-encoded pairs; the constructor refreshes the
 * static ver shared by all instances, and the inner HandInfo collects build and telephony details
 * of the device into JSON.
 */
package com.evmetix.library.model.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.com.infosec.mobile.android.InfosecAndroidSecurity;

import com.evmetix.library.CloudCard;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public abstract class JsonRequestModel {
	// 应用ID
	public String app_id;

	// 接口名称
	public String api_name;

	// 令牌
	public String auth_token;

	// 数据格式（应答格式）
	public String format = "json";

	/** 设备类型POS/mobile */
	public String device_type = "mobile";

	/** 通信终端号 */
	public String terminal_no;

	// 语言
	public String lang = "CN";

	/**
	 * 版本号
	 */
	public static String ver;

	/** 时间戳yyyy-MM-dd HH:mm:ss */
	public String timestamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
			.format(new Date());

	/** 签名，由app_id等字段计算生成 */
	public String sign ;

	public JsonRequestModel() {
		// ver is static, so each new request overwrites the one value that all requests share;
		// because it is public, getFields picks it up and it is both signed and sent.
		ver = CloudCard.cosVersion;
	}

	/**
	 * @param authToken the authToken to set
	 */
	public void setAuth_token(String authToken) {
		auth_token = authToken;
	}

	public String getSign() {
		return null;
	}

	/**
	 * 按字段名排序拼接所有非空公共字段，并对拼接结果做分离式签名
	 */
	private String getParamSign(Context che) {

		StringBuilder str = new StringBuilder();
		// getFields gives no defined order, which is why the names are sorted before joining;
		// every public field is read as a String.
		Field[] fields = this.getClass().getFields();
		String[] fieldsname = new String[fields.length];
		try {
			for (int i = 0; i < fields.length; i++) {
				fieldsname[i] = fields[i].getName();// 获取字段名称
			}

			// Natural String order compares UTF-16 code units, so api_name sorts before app_id and
			// auth_token, giving for example "api_name=x&app_id=y&auth_token=z".
			Arrays.sort(fieldsname);

			for (int i = 0; i < fields.length; i++) {
				Field fd = this.getClass().getField(fieldsname[i]);
				// sign is a public field too. toFormString clears it before every call, so it is
				// null here and left out.
				String value = (String) fd.get(this);
				// 判空
				if (value != null && !value.equals("")) {
					// The first pair is written without a leading ampersand.
					if (str.length() == 0) {
						str.append(fieldsname[i] + "=" + value);
					} else {
						str.append("&" + fieldsname[i] + "=" + value);
					}
				}
			}
		} catch (NoSuchFieldException e) {
			// A reflection failure ends the loop early, and the pairs built so far are still
			// signed.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		InfosecAndroidSecurity infosecAndroidSecurity = new InfosecAndroidSecurity(che);
		// Values are signed as plain text, not URL-encoded, and getBytes uses the platform default
		// charset; the returned signature becomes sign.
		return infosecAndroidSecurity.DetachedSign(str.toString().getBytes(),"<cert-password>");
	}

	public String toFormString(Context che) {
		sign = null;
		// sign is assigned before the form loop so the signature itself is sent as one of the
		// fields.
		sign = getParamSign(che);
		StringBuilder str = new StringBuilder();
		// Unlike the signing pass, this loop keeps reflection order and keeps empty strings, so
		// terminal_no set to "" is sent as "terminal_no=" but is absent from the signed text.
		Field[] fields = this.getClass().getFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				String value = (String) fields[i].get(this);
				// 判空
				if (value != null) {
					if (str.length() == 0) {
						// URLEncoder form-encodes in UTF-8, so the space in the timestamp becomes
						// "+" and each colon becomes "%3A".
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

	/**
	 * Inner non-static class, so every HandInfo needs an enclosing request instance.
	 */
	public class HandInfo {
		/**
		 * IMSI获取电话Device的唯一标识 GSM的是IMEI 　 CDMA的是ESN 　 SIM的序列号
		 */
		private String IMEI;
		private String VERSION_RELEASE;// 手机OS版本号
		private String VERSION_SDK;// 手机OS SDK版本
		private String MANUFACTURER;// 手机品牌
		private String CC_MODEL;// 手机型号

		private String DEVICEID;// 全球唯一的设备ID。GSM手机的IMEI 和CDMA手机的 MEID. 15位长度

		private String SIM_SERIAL_NUMBER;// SIM卡的序列号

		private String SIM_COUNTRY_ISO;// SIM卡的国别

		private String SIM_STATE;// SIM卡状态

		private String PHONE_TYPE;// 电话类别 CDMA/GSM/SIP

		private String NETWORK_OPERATOR_NAME;// 运营商名称

		private String DEVICE_SOFTWARE_VERSION;// 设备软件版本

		private String NETWORK_TYPE;// 网络类型

		/**
		 * The form the requests call, handing themselves over: the request is the enclosing
		 * instance already.
		 */
		public HandInfo(JsonRequestModel request, Context context) {
			this(context);
		}

		public HandInfo(Context context) {
			// If obtaining the telephony service throws, the outer catch leaves every field not
			// yet assigned as null.
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				VERSION_RELEASE = android.os.Build.VERSION.RELEASE;
				VERSION_SDK = android.os.Build.VERSION.SDK_INT + "";
				MANUFACTURER = android.os.Build.MANUFACTURER;
				CC_MODEL = android.os.Build.MODEL;
				// Each telephony read has its own try, so one that throws, such as a
				// SecurityException when the phone-state permission is missing, only blanks that
				// field to "" and the remaining reads still run.
				try {
					DEVICEID = tm.getDeviceId();
				} catch (Exception e) {
					DEVICEID = "";
				}
				try {
					SIM_SERIAL_NUMBER = tm.getSimSerialNumber();
				} catch (Exception e) {
					SIM_SERIAL_NUMBER = "";
				}
				try {
					SIM_COUNTRY_ISO = tm.getSimCountryIso();
				} catch (Exception e) {
					SIM_COUNTRY_ISO = "";
				}
				try {
					// getSimState and getNetworkType return int constants, stored here as decimal
					// strings.
					SIM_STATE = tm.getSimState() + "";
				} catch (Exception e) {
					SIM_STATE = "";
				}
				try {
					PHONE_TYPE = "";
				} catch (Exception e) {
					PHONE_TYPE = "";
				}
				try {
					NETWORK_OPERATOR_NAME = tm.getNetworkOperatorName();
				} catch (Exception e) {
					NETWORK_OPERATOR_NAME = "";
				}
				try {
					DEVICE_SOFTWARE_VERSION = tm.getDeviceSoftwareVersion();
				} catch (Exception e) {
					DEVICE_SOFTWARE_VERSION = "";
				}
				try {
					NETWORK_TYPE = tm.getNetworkType() + "";
				} catch (Exception e) {
					NETWORK_TYPE = "";
				}
			} catch (Exception e) {

			}
		}

		public String getCC_MODEL() {
			return CC_MODEL;
		}

		public String getDEVICEID() {
			return DEVICEID;
		}

		public String getDEVICE_SOFTWARE_VERSION() {
			return DEVICE_SOFTWARE_VERSION;
		}

		/**
		 * The constructor never assigns IMEI, so this returns null until setIMEI is called.
		 */
		public String getIMEI() {
			return IMEI;
		}

		public String getMANUFACTURER() {
			return MANUFACTURER;
		}

		public String getNETWORK_OPERATOR_NAME() {
			return NETWORK_OPERATOR_NAME;
		}

		public String getNETWORK_TYPE() {
			return NETWORK_TYPE;
		}

		public String getPHONE_TYPE() {
			return PHONE_TYPE;
		}

		public String getSIM_COUNTRY_ISO() {
			return SIM_COUNTRY_ISO;
		}

		public String getSIM_SERIAL_NUMBER() {
			return SIM_SERIAL_NUMBER;
		}

		public String getSIM_STATE() {
			return SIM_STATE;
		}

		public String getSign() {
			return "not sign data";
		}

		public String getVERSION_RELEASE() {
			return VERSION_RELEASE;
		}

		public String getVERSION_SDK() {
			return VERSION_SDK;
		}

		public void setCC_MODEL(String cC_MODEL) {
			CC_MODEL = cC_MODEL;
		}

		public void setDEVICEID(String dEVICEID) {
			DEVICEID = dEVICEID;
		}

		public void setDEVICE_SOFTWARE_VERSION(String dEVICE_SOFTWARE_VERSION) {
			DEVICE_SOFTWARE_VERSION = dEVICE_SOFTWARE_VERSION;
		}

		public void setIMEI(String iMEI) {
			IMEI = iMEI;
		}

		public void setMANUFACTURER(String mANUFACTURER) {
			MANUFACTURER = mANUFACTURER;
		}

		public void setNETWORK_OPERATOR_NAME(String nETWORK_OPERATOR_NAME) {
			NETWORK_OPERATOR_NAME = nETWORK_OPERATOR_NAME;
		}

		public void setNETWORK_TYPE(String nETWORK_TYPE) {
			NETWORK_TYPE = nETWORK_TYPE;
		}

		public void setPHONE_TYPE(String pHONE_TYPE) {
			PHONE_TYPE = pHONE_TYPE;
		}

		public void setSIM_COUNTRY_ISO(String sIM_COUNTRY_ISO) {
			SIM_COUNTRY_ISO = sIM_COUNTRY_ISO;
		}

		public void setSIM_SERIAL_NUMBER(String sIM_SERIAL_NUMBER) {
			SIM_SERIAL_NUMBER = sIM_SERIAL_NUMBER;
		}

		public void setSIM_STATE(String sIM_STATE) {
			SIM_STATE = sIM_STATE;
		}

		public void setVERSION_RELEASE(String vERSION_RELEASE) {
			VERSION_RELEASE = vERSION_RELEASE;
		}

		public void setVERSION_SDK(String vERSION_SDK) {
			VERSION_SDK = vERSION_SDK;
		}

		/**
		 * Serializes this object through JSONHelper.toJSON.
		 */
		public String toJson() {
			return JSONHelper.toJSON(this);
		}
	}
}
