/*
 * Stores tip texts in the private SharedPreferences file "metro_tips", one string key per tip.
 * Each getter returns the stored text when one is present and otherwise a default. The three
 * message tips take their default from string resources and the others from the constants here.
 * Each setter overwrites its key.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;

/**
 * 提示信息的工具类，提供对提示信息的获取、修改、保存功能
 */
public class TipsUtils {
    public static final String SP_TIPS = "metro_tips";

    /**
     * Each key names one tip inside the "metro_tips" file; renaming a key makes text saved under
     * the old name unreachable, and the default reappears.
     */
    private static final String KEY_MSG_TITLE = "tips_msg_title";
    private static final String KEY_MSG_CONTENT = "tips_msg_content";
    private static final String KEY_MSG_CONTENT_RESET = "tips_msg_content_reset";
    private static final String KEY_DISSOLUTION_TIPS = "tips_dissolution";
    private static final String KEY_RECORD_TITLE = "tips_record_title";
    private static final String KEY_RECORD_CONTENT = "tips_record_content";
    private static final String KEY_CODE_TIMEOUT = "tips_code_timeout";
    private static final String KEY_UPLOAD_OFFLINE_FAIL_TITLE = "tips_upload_offline_fail_title";

    /**
     * Built-in defaults for the tips that have no string resource; a saved value under the
     * matching key always takes precedence.
     */
    private static final String RECORD_TITLE = "说明";
    private static final String RECORD_CONTENT = "1、乘车记录中只显示已扣费成功的交易，已乘车但未扣费的交易将不显示。\n" +
            "2、通过手机自助更新/车站客服中心更新/只存在进（出）站记录的交易将于乘车之日起7天再进行扣费。";

    private static final String DISSOLUTION_TIPS = "1、解约周期为2天。\n" +
            "2、如须切换支付方式，需先对当前支付方式进行解约。\n" +
            "3、当前显示为“出站码”则无法解约，建议刷码出闸或通过车站客服中心更新码状态后再进行解约。";

    private static final String CODE_TIMEOUT = "忙不过来了，铁粉请稍候。\n" +
            "耽误您的时间，我们深表歉意。";

    private static final String UPLOAD_OFFLINE_FAIL_TITLE = "交易信息上传失败";

    /**
     * The default is read from resources through the MetroApp instance on every call, so that
     * instance must exist before any message tip is read.
     */
    public static String getMsgTitle() {
        return getString(KEY_MSG_TITLE, MetroApp.getAppInstance().getResources().getString(R.string.tip_no_msg));
    }

    public static void setMsgTitle(String title) {
        put(KEY_MSG_TITLE, title);
    }

    public static String getMsgContent() {
        return getString(KEY_MSG_CONTENT, MetroApp.getAppInstance().getResources().getString(R.string.tip_msg_content));
    }

    public static void setMsgContent(String msgContent) {
        put(KEY_MSG_CONTENT, msgContent);
    }

    public static String getMsgContentReset() {
        return getString(KEY_MSG_CONTENT_RESET, MetroApp.getAppInstance().getResources().getString(R.string.tip_msg_content_reset));
    }

    public static void setMsgContentReset(String msgContent) {
        put(KEY_MSG_CONTENT_RESET, msgContent);
    }

    public static String getRecordTitle() {
        return getString(KEY_RECORD_TITLE, RECORD_TITLE);
    }

    public static void setRecordTitle(String recordTitle) {
        put(KEY_RECORD_TITLE, recordTitle);
    }

    public static String getRecordContent() {
        return getString(KEY_RECORD_CONTENT, RECORD_CONTENT);
    }

    public static void setRecordContent(String recordTitle) {
        put(KEY_RECORD_CONTENT, recordTitle);
    }

    public static String getDissolutionTips() {
        return getString(KEY_DISSOLUTION_TIPS, DISSOLUTION_TIPS);
    }

    public static void setDissolutionTips(String dissolutionTips) {
        put(KEY_DISSOLUTION_TIPS, dissolutionTips);
    }

    public static String getCodeTimeout() {
        return getString(KEY_CODE_TIMEOUT, CODE_TIMEOUT);
    }

    public static void setCodeTimeout(String codeTimeout) {
        put(KEY_CODE_TIMEOUT, codeTimeout);
    }

    public static String getOfflineUploadFailTitle() {
        return getString(KEY_UPLOAD_OFFLINE_FAIL_TITLE, UPLOAD_OFFLINE_FAIL_TITLE);
    }

    public static void setOfflineUploadFailTitle(String uploadFailTitle) {
        put(KEY_UPLOAD_OFFLINE_FAIL_TITLE, uploadFailTitle);
    }

    /**
     * Any key can be written here, not only the tip keys. apply() updates the in-memory map at
     * once, so the next getString sees the value while the disk write happens in the background.
     * Passing null removes the key, which brings the getter's default back.
     */
    public static void put(String key, String value) {
        SharedPreferences preferences = MetroApp.getAppInstance().getSharedPreferences(SP_TIPS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A stored empty string counts as a value and is returned instead of the default.
     */
    private static String getString(String key, String defaultVal) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(SP_TIPS, Context.MODE_PRIVATE);
        return sp.getString(key, defaultVal);
    }
}
