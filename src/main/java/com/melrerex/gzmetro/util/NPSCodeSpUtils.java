/*
 * Stores fields in a private SharedPreferences file, each with a getter and a setter. Apart from
 * the customer id itself, each key is the current customer id followed by a fixed suffix, so every
 * customer keeps its own set of values and setCustomerId switches which set the other accessors
 * see. Getters return a fixed default when the key for the current customer is absent.
 */
package com.melrerex.gzmetro.util;

import android.content.SharedPreferences;

import com.melrerex.gzmetro.MetroApp;

/**
 * 地铁乘车码明码存储类
 */
public class NPSCodeSpUtils {
	private static final Object LOCK = new Object();
	private static final String customerId = "customerId";
	private static final String industryData = "industryData";
	private static final String headFlag = "headFlag";
	private static final String version = "version";
	private static final String issueChannel = "issueChannel";
	private static final String payMode = "payMode";
	private static final String locationInfo = "locationInfo";
	private static final String userUpdateFlag = "userUpdateFlag";
	private static final String btFlag = "btFlag";
	private static final String userDefineData = "userDefineData";
	private static final String privateKey = "privateKey";
	private static String customerIdStr = "";
	/**
	 * Looks up the preferences file again on each call instead of caching it.
	 */
	private static SharedPreferences getSp() {
		return MetroApp.getAppInstance().getSharedPreferences("metro_preference_nps",
					MetroApp.getAppInstance().MODE_PRIVATE);
	}

	// 城市ID
	public static void setCustomerId(String id) {
		put(customerId, id);
	}

	public static String getCustomerId() {
		return getString(customerId, null);
	}

	// 行业自定义数据
	public static void setIndustryData(String data) {
		// If no customer id has been stored, getCustomerId returns null and string concatenation
		// turns it into the text "null", so the key becomes "nullindustryData".
		put(getCustomerId() +industryData, data);
	}

	public static String getIndustryData() {
		return getString(getCustomerId() +industryData, null);
	}

	// 应用标识符
	public static void setHeadFlag(String flag) {
		put(getCustomerId()+headFlag, flag);
	}

	public static String getHeadFlag() {
		// "GZ" is what callers receive when no head flag is stored under the current customer id.
		return getString(getCustomerId()+headFlag, "GZ");
	}

	// 数据协议版本号
	public static void setVersion(String ver) {
		put(getCustomerId()+version, ver);
	}

	public static String getVersion() {
		return getString(getCustomerId()+version, "01");
	}

	/**
	 * 发行渠道
	 * 
	 * @param channel
	 */
	public static void setIssueChannel(String channel) {
		put(getCustomerId()+issueChannel, channel);
	}

	public static String getIssueChannel() {
		return getString(getCustomerId()+issueChannel, "010101");
	}

	// 支付方式
	public static void setPayMode(String mode) {
		put(getCustomerId()+payMode, mode);
	}

	public static String getPayMode() {
		return getString(getCustomerId()+payMode, "01");
	}

	// 位置信息，默认填充为0
	public static void setLocationInfo(String code) {
		put(getCustomerId()+locationInfo, code);
	}

	public static String getLocationInfo() {
		// The default is a run of twenty zeros, matching the comment above.
		return getString(getCustomerId()+locationInfo, "00000000000000000000");
	}

	public static void setUserUpdateFlag(String flag) {
		put(getCustomerId()+userUpdateFlag, flag);
	}

	public static String getUserUpdateFlag() {
		return getString(getCustomerId()+userUpdateFlag, "00");
	}

	public static void setBtFlag(String flag) {
		put(getCustomerId()+btFlag, flag);
	}

	public static String getBtFlag() {
		return getString(getCustomerId()+btFlag, "00");
	}

	public static void setUserDefineData(String data) {
		put(getCustomerId()+userDefineData, data);
	}

	public static String getUserDefineData() {
		return getString(getCustomerId()+userDefineData, null);
	}

	public static void setPrivateKey(String key) {
		put(getCustomerId()+privateKey, key);
	}

	public static String getPrivateKey() {
		return getString(getCustomerId()+privateKey, null);
	}
	
	/**
	 * Chooses the typed editor method by the runtime type of obj; anything else, including null,
	 * goes through the String branch. commit writes synchronously before returning, and its result
	 * is ignored.
	 */
	private static void put(String key, Object obj) {
		SharedPreferences.Editor editor = getSp().edit();

		if (obj instanceof Boolean) {
			editor.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(key, (Float) obj);
		} else if (obj instanceof Integer) {
			editor.putInt(key, (Integer) obj);
		} else if (obj instanceof Long) {
			editor.putLong(key, (Long) obj);
		} else {
			editor.putString(key, (String) obj);
		}

		editor.commit();
	}

	private static Object get(String key, Object defValue) {
		SharedPreferences pref = getSp();
		if (pref.contains(key)) {
			if (defValue instanceof Boolean) {
				defValue = pref.getBoolean(key, (Boolean) defValue);
			} else if (defValue instanceof Float) {
				defValue = pref.getFloat(key, (Float) defValue);
			} else if (defValue instanceof Integer) {
				defValue = pref.getInt(key, (Integer) defValue);
			} else if (defValue instanceof Long) {
				defValue = pref.getLong(key, (Long) defValue);
			} else if (defValue instanceof String) {
				defValue = pref.getString(key, (String) defValue);
			}
		}
		return defValue;
	}

	private static String getString(String key, String defStr) {
		// Reads directly as a string with the given default, so a key stored with a non-string
		// type would throw ClassCastException from SharedPreferences.
		return getSp().getString(key, defStr);
	}
}
