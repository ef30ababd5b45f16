/*
 * Thin wrapper over MobclickAgent that reports errors and events against the application instance
 * from MetroApp, logging each event through MLog. It also builds per-API analytics key names by
 * adding a suffix to an API name. It holds event-key constants and maps a failed nohttp Response
 * to a short failure reason.
 */
package com.melrerex.gzmetro.util.umeng;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

public class UMengUtils {
    public static final String JPUSH_NOTIFICATION_OPEN = "jpush_notification_open";

    /**
     * These are failure reason values. error() returns literals equal to FAIL_TIMEOUT and
     * FAIL_CONNECT, and its fallback unknow_error has no constant here.
     */
    public static final String FAIL_NULL = "responseNullError";
    public static final String FAIL_CONNECT = "connectError";
    public static final String FAIL_TIMEOUT = "timeoutError";
    public static final String FAIL_DATA_PARSE = "dataParseError";

    /**
     * Each key builder returns empty for a null or empty api and otherwise appends a fixed suffix.
     * For api login this gives login_status, login_fail_reason or login_response_time.
     */
    public static String getStatus(String api) {
        if(TextUtils.isEmpty(api)) {
            return "";
        } else {
            return api + "_status";
        }
    }

    public static String getFailReason(String api) {
        if(TextUtils.isEmpty(api)) {
            return "";
        } else {
            return api + "_fail_reason";
        }
    }

    public static String getResponseTime(String api) {
        if(TextUtils.isEmpty(api)) {
            return "";
        } else {
            return api + "_response_time";
        }
    }

    public static void onError(String error) {
        MobclickAgent.reportError(MetroApp.getAppInstance(), error);
    }

    public static void onError(Throwable throwable) {
        MobclickAgent.reportError(MetroApp.getAppInstance(), throwable);
    }

    /**
     * Unlike onError, both onEvent overloads log the key; the map overload also logs the map as
     * serialized by JSONUtil.
     */
    public static void onEvent(String key) {
        MobclickAgent.onEvent(MetroApp.getAppInstance(), key);
        MLog.i("umeng", "key:" + key);
    }

    public static void onEvent(String key, Map<String, String> map) {
        MobclickAgent.onEvent(MetroApp.getAppInstance(), key, map);
        MLog.i("umeng", "key:" + key + ",map" + JSONUtil.toString(map));
    }
    
    public static final String MINE_CLICK_POINT = "mine_click_point";//今日积分
    public static final String MINE_CLICK_BADGE = "mine_click_badge";//我的勋章

    /**
     * UNION_SIGN and NQRCODE_SIGN hold the same string, so events sent under either key are
     * counted together.
     */
    public static final String UNION_SIGN = "nqrcode_sign";

    public static final String NQRCODE_UNBIND = "nqrcode_unbind";
    public static final String NQRCODE_CODE = "nqrcode_code";
    public static final String NQRCODE_RECORD = "nqrcode_record";
    public static final String NQRCODE_HELP = "nqrcode_help";
    public static final String NQRCODE_ONLINE_UPDATE = "nqrcode_online_update";
    public static final String NQRCODE_OFFLINE_UPDATE = "nqrcode_offline_update";
    public static final String NQRCODE_UPDATE_CODE_STATE = "nqrcode_update_state";
    public static final String NQRCODE_FRESH = "nqrcode_fresh";
    public static final String NQRCODE_SIGN = "nqrcode_sign";
    public static final String NQRCODE_SUPPLEMENT = "nqrcode_supplement";

    /**
     * Timeout is checked before connect failure. Any other exception, or none at all, gives
     * unknow_error, because instanceof is false for null.
     */
    public static String error(Response response) {
        if(response.getException() instanceof SocketTimeoutException) {
            return "timeoutError";
        } else if(response.getException() instanceof ConnectException) {
            return "connectError";
        } else {
            return "unknow_error";
        }
    }
}
