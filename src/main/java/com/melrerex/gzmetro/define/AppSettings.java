/*
 * Keeps the app's user-facing settings as public fields and moves them to and from a
 * SharedPreferences passed in by the caller. persistLoad fills every field from its private key,
 * persistSave writes them all back in one batch, and clear deletes those same keys. The three
 * methods must stay in step: a field added to one needs the same key in the other two. The public
 * static strings are key names and constants that none of these three methods reads or writes.
 */
package com.melrerex.gzmetro.define;

import android.content.SharedPreferences;

import com.melrerex.gzmetro.util.MetroSpUtils;

/**
 * application settings
 *
 */
public class AppSettings {

	/**
	 * Holds -1 when no value has been stored, because that is the default persistLoad passes.
	 */
	public long checkUpdateTime;
	public boolean autoUpdate;
	private static final String KEY_AUTO_UPDATE = "AutoUpdate";
	private static final String KEY_CHECK_UPDATE = "check_update";

	public boolean arEnable;
	private static final String KEY_AR_ENABLE = "ar_enable";

	/**
	 * Splash fields load as an empty path and -1 for version and expiry when nothing is stored, so
	 * a caller can tell "no splash yet" apart from real values.
	 */
	public String splashPath;
	private static final String KEY_SPLASH_PATH = "splash_path";
	public int splashVersion;
	private static final String KEY_SPLASH_VERSION = "splash_version";
	public long splashExpired;
	private static final String KEY_SPLASH_EXPIRED = "splash_expired";
	
	/**
	 * Out of the seven message-category flags, only flow-control and "other" default to false on a
	 * fresh install; the rest default to true.
	 */
	public boolean receiveNotification;
	private static final String KEY_RECEIVE_NOTIFICATION = "ReceiveNotification";
	public boolean receiveFlowControlInfo;
	private static final String KEY_RECEIVE_FLOWCONTROL_INFO = "ReceiveFlowControlInfo";
	public boolean receiveSpecialInfo;
	private static final String KEY_RECEIVE_SPECIAL_INFO = "ReceiveSpecialInfo";
	public boolean receiveHolidayInfo;
	private static final String KEY_RECEIVE_HOLICAY_INFO = "ReceiveHolidayInfo";
	public boolean receiveNewLineInfo;
	private static final String KEY_RECEIVE_NEWLINE_INFO = "ReceiveNewLineInfo";
	public boolean receiveEmergencyInfo;
	private static final String KEY_RECEIVE_EMERGENCYINFO = "ReceiveEmergencyInfo";
	public boolean receiveOtherInfo;
	private static final String KEY_RECEIVE_OTERINFO = "ReceiveOtherInfo";

    public boolean showARPrompt;
    private static final String KEY_SHOW_AR_PROMPT = "show_ar_prompt";
	
	/**
	 * Scenery and ad sizes load as -1 when never stored, which keeps "unknown" apart from a real
	 * pixel size.
	 */
	public int sceneryWidth;
	private static final String KEY_SCENERY_WIDTH = "scenery_width";
	public int sceneryHeight;
	private static final String KEY_SCENERY_HEIGHT = "scenery_height";
	public int adWidth;
	private static final String KEY_AD_WIDTH = "ad_width";
	public int adHeight;
	private static final String KEY_AD_HEIGHT = "ad_height";
	
	/**
	 * All three hint flags start false, both here and as the persistLoad defaults.
	 */
	public boolean hints_route_result_back_show;
	private static final String KEY_HINTS_ROUTE_RESULT_BACK_SHOW = "hints_route_result_back_show";

	public boolean hints_direction_step_1_show;
	private static final String KEY_HINTS_DIRECTION_STEP_1_SHOW = "hints_direction_step_1_show";

	public boolean hints_direction_step_2_show;
	private static final String KEY_HINTS_DIRECTION_STEP_2_SHOW = "hints_direction_step_2_show";

	/**
	 * Set to "" so the field is non-null even before persistLoad runs. The stored key is spelled
	 * "feedBackContactNmae", and renaming it would orphan values already saved.
	 */
	public String feedBackContactName = "";
	private static final String KEY_FEED_BACK_CONTACT_NAME = "feedBackContactNmae";

    public String feedBackContactNumber = "";
	private static final String KEY_FEED_BACK_CONTACT_NUMBER = "feedBackContactNumber";

	public boolean feedBackShowMessage;
	private static final String KEY_FEED_BACK_SHOW_MESSAGE = "feedBackShowMessage";
	
	/**
	 * The three hotline values are plain ints that load as 0 when absent.
	 */
	public int contactHotline1;
	private static final String KEY_CONTACT_HOTLINE_1 = "contactHotline1";
	public int contactHotline2;
	private static final String KEY_CONTACT_HOTLINE_2 = "contactHotline2";
	public int feedbackHotline;
	private static final String KEY_FEED_BACK_HOTLINE = "feedbackHotline";
	
	/**
	 * These login and device key names are not handled by persistLoad, persistSave or clear, so
	 * clear leaves any values under them in place.
	 */
	public static final String USER_LOGIN_ID = "user_login_id";
	public static final String USER_LOGIN_TOKEN = "user_login_token";
	
	public static final String USER_PSW = "user_psw";
	public static final String USER_PHONE_NUM = "user_phone_num";
	public static final String CHANGE_DEVICEID = "change_deviceid";
	
	//版本号
	public static final String APP_VERSION_CODE = "app_version_code";
	/**
	 * Key names for push, notification, polling-count and splash values that live outside the
	 * three persist methods.
	 */
	public static final String ISPUSH = "ispush";
	//是否有通知
	public static final String ISNOTIFICATION = "isnotification";
	//轮询服务读秒
	public static final String SECONDNUM = "secondnum";
	//开机闪屏图片，点击URL，获取新的闪屏标志
	public static final String SPLASHIMAGE="splashimage";
	public static final String SPLASHURL="splashurl";
	public static final String OLDSPLASHID="oldsplashid";
	public static final String NEWSPLASHID="newsplashid";	
	
	//APP WEIXIN ID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * A key name only; the URL itself is whatever is stored under it.
	 */
	public static final String ROAD_MAP_UPDATE_URL = "road_map_update_url";


	/**
	 * A text stored in the app's "metro_preference" file, or defValue.
	 */
	public static String loadStringPreferenceByKey(String key, String defValue) {
		return MetroSpUtils.getString(key, defValue);
	}

	/**
	 * Overwrites every field, taking the stated default for any key that is missing. After clear,
	 * for example, it yields checkUpdateTime -1, autoUpdate true and receiveOtherInfo false.
	 * Changing any KEY_ string makes previously saved values unreadable, so they fall back to
	 * these defaults.
	 */
	public void persistLoad(SharedPreferences prefers){
		checkUpdateTime = prefers.getLong(KEY_CHECK_UPDATE, -1);
		arEnable = prefers.getBoolean(KEY_AR_ENABLE, true);
		splashPath = prefers.getString(KEY_SPLASH_PATH, "");
		splashVersion = prefers.getInt(KEY_SPLASH_VERSION, -1);
		splashExpired = prefers.getLong(KEY_SPLASH_EXPIRED, -1);
		autoUpdate = prefers.getBoolean(KEY_AUTO_UPDATE, true);
		receiveNotification = prefers.getBoolean(KEY_RECEIVE_NOTIFICATION, true);
		receiveFlowControlInfo = prefers.getBoolean(KEY_RECEIVE_FLOWCONTROL_INFO, false);
		receiveSpecialInfo=prefers.getBoolean(KEY_RECEIVE_SPECIAL_INFO, true);
		receiveHolidayInfo = prefers.getBoolean(KEY_RECEIVE_HOLICAY_INFO, true);
		receiveNewLineInfo = prefers.getBoolean(KEY_RECEIVE_NEWLINE_INFO, true);
		receiveEmergencyInfo = prefers.getBoolean(KEY_RECEIVE_EMERGENCYINFO, true);
		receiveOtherInfo = prefers.getBoolean(KEY_RECEIVE_OTERINFO, false);

        showARPrompt = prefers.getBoolean(KEY_SHOW_AR_PROMPT, false);
		sceneryWidth = prefers.getInt(KEY_SCENERY_WIDTH, -1);
		sceneryHeight = prefers.getInt(KEY_SCENERY_HEIGHT, -1);
		adWidth = prefers.getInt(KEY_AD_WIDTH, -1);
		adHeight = prefers.getInt(KEY_AD_HEIGHT, -1);
		
		hints_route_result_back_show = prefers.getBoolean(KEY_HINTS_ROUTE_RESULT_BACK_SHOW, false);
		hints_direction_step_1_show = prefers.getBoolean(KEY_HINTS_DIRECTION_STEP_1_SHOW, false);
		hints_direction_step_2_show = prefers.getBoolean(KEY_HINTS_DIRECTION_STEP_2_SHOW, false);
		feedBackContactName = prefers.getString(KEY_FEED_BACK_CONTACT_NAME, "");
		feedBackContactNumber = prefers.getString(KEY_FEED_BACK_CONTACT_NUMBER, "");
		feedBackShowMessage = prefers.getBoolean(KEY_FEED_BACK_SHOW_MESSAGE, false);
		contactHotline1 = prefers.getInt(KEY_CONTACT_HOTLINE_1, 0);
		contactHotline2 = prefers.getInt(KEY_CONTACT_HOTLINE_2, 0);
		feedbackHotline = prefers.getInt(KEY_FEED_BACK_HOTLINE, 0);
	}

	/**
	 * Gathers every field into a single Editor so all values are applied together at the final
	 * commit rather than one at a time.
	 */
	public void persistSave(SharedPreferences prefers){
		SharedPreferences.Editor editor = prefers.edit();
		editor.putLong(KEY_CHECK_UPDATE, checkUpdateTime);
		editor.putBoolean(KEY_AR_ENABLE, arEnable);
		editor.putString(KEY_SPLASH_PATH, splashPath);
		editor.putInt(KEY_SPLASH_VERSION, splashVersion);
		editor.putLong(KEY_SPLASH_EXPIRED, splashExpired);
		editor.putBoolean(KEY_AUTO_UPDATE, autoUpdate);
		editor.putBoolean(KEY_RECEIVE_NOTIFICATION, receiveNotification);
		editor.putBoolean(KEY_RECEIVE_FLOWCONTROL_INFO, receiveFlowControlInfo);
		editor.putBoolean(KEY_RECEIVE_SPECIAL_INFO, receiveSpecialInfo);
		editor.putBoolean(KEY_RECEIVE_HOLICAY_INFO, receiveHolidayInfo);
		editor.putBoolean(KEY_RECEIVE_NEWLINE_INFO, receiveNewLineInfo);
		editor.putBoolean(KEY_RECEIVE_EMERGENCYINFO, receiveEmergencyInfo);
		editor.putBoolean(KEY_RECEIVE_OTERINFO, receiveOtherInfo);

        editor.putBoolean(KEY_SHOW_AR_PROMPT, showARPrompt);
		editor.putInt(KEY_SCENERY_WIDTH, sceneryWidth);
		editor.putInt(KEY_SCENERY_HEIGHT, sceneryHeight);
		editor.putInt(KEY_AD_WIDTH, adWidth);
		editor.putInt(KEY_AD_HEIGHT, adHeight);
		
		editor.putBoolean(KEY_HINTS_ROUTE_RESULT_BACK_SHOW, hints_route_result_back_show);
		editor.putBoolean(KEY_HINTS_DIRECTION_STEP_1_SHOW, hints_direction_step_1_show);
		editor.putBoolean(KEY_HINTS_DIRECTION_STEP_2_SHOW, hints_direction_step_2_show);
		editor.putString(KEY_FEED_BACK_CONTACT_NAME, feedBackContactName);
		editor.putString(KEY_FEED_BACK_CONTACT_NUMBER, feedBackContactNumber);
		editor.putBoolean(KEY_FEED_BACK_SHOW_MESSAGE, feedBackShowMessage);
		editor.putInt(KEY_CONTACT_HOTLINE_1, contactHotline1);
		editor.putInt(KEY_CONTACT_HOTLINE_2, contactHotline2);
		editor.putInt(KEY_FEED_BACK_HOTLINE, feedbackHotline);
		
		// commit writes to disk synchronously on the calling thread before returning.
		editor.commit();
	}
	
	/**
	 * Removes only the keys persistLoad reads. This object's fields keep their current values, so
	 * a persistSave after clear writes them straight back.
	 */
	public void clear(SharedPreferences prefers){
		SharedPreferences.Editor editor = prefers.edit();
		editor.remove(KEY_CHECK_UPDATE);
		editor.remove(KEY_AR_ENABLE);
		editor.remove(KEY_SPLASH_PATH);
		editor.remove(KEY_SPLASH_VERSION);
		editor.remove(KEY_SPLASH_EXPIRED);
		editor.remove(KEY_AUTO_UPDATE);
		editor.remove(KEY_RECEIVE_NOTIFICATION);
		editor.remove(KEY_RECEIVE_FLOWCONTROL_INFO);
		editor.remove(KEY_RECEIVE_SPECIAL_INFO);
		editor.remove(KEY_RECEIVE_HOLICAY_INFO);
		editor.remove(KEY_RECEIVE_NEWLINE_INFO);
		editor.remove(KEY_RECEIVE_EMERGENCYINFO);
		editor.remove(KEY_RECEIVE_OTERINFO);

        editor.remove(KEY_SHOW_AR_PROMPT);
        editor.remove(KEY_SCENERY_WIDTH);
		editor.remove(KEY_SCENERY_HEIGHT);
		editor.remove(KEY_AD_WIDTH);
		editor.remove(KEY_AD_HEIGHT);
		
		editor.remove(KEY_HINTS_ROUTE_RESULT_BACK_SHOW);
		editor.remove(KEY_HINTS_DIRECTION_STEP_1_SHOW);
		editor.remove(KEY_HINTS_DIRECTION_STEP_2_SHOW);
		editor.remove(KEY_FEED_BACK_CONTACT_NAME);
		editor.remove(KEY_FEED_BACK_CONTACT_NUMBER);
		editor.remove(KEY_FEED_BACK_SHOW_MESSAGE);
		editor.remove(KEY_CONTACT_HOTLINE_1);
		editor.remove(KEY_CONTACT_HOTLINE_2);
		editor.remove(KEY_FEED_BACK_HOTLINE);
		
		editor.commit();
	}

}
