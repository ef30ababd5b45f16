/*
 * Builds analytics event keys and sends events to MobclickAgent, using the application instance as
 * context. The three key helpers add a fixed suffix to an action name, such as one of the
 * constants below, to form related attribute keys. The error helper turns a failed network
 * response into a short reason string that can go into those attributes.
 */
package com.melrerex.gzmetro.util;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

public class UMengUtils {
    /**
     * 扫码键值
     */
    public final static String NQRCODE_CODE = "nqrcode_code";

    /**
     * 更新二维码
     */
    public final static String NQRCODE_FRESH = "nqrcode_fresh";

    /**
     * 更新二维码背景图片（检查是否可更新在线背景图）
     */
    public final static String NQRCODE_ONLINE_UPDATE = "nqrcode_offline_update";

    /**
     * 更新二维码背景图片（离线背景图已经是最新）
     */
    public final static String NQRCODE_OFFLINE_UPDATE = "nqrcode_online_update";

    /**
     * 解绑
     */

    public final static String NQRCODE_UNBIND = "nqrcode_unbind";

    /**
     *  签到
     */
    public final static String NQRCODE_SIGN = "nqrcode_sign";

    /**
     * 补刷

     */
    public final static String NQRCODE_SUPPLEMENT = "nqrcode_supplement";

    /**
     * 查询记录
     */
    public final static String NQRCODE_RECORD = "nqrcode_record";

    /**
     * 帮助
     */
    public static final String NQRCODE_HELP = "nqrcode_help";

    /**
     * 扫码里面更新码状态的接口埋点
     */
    public static final String NQRCODE_UPDATE_CODE_STATE="nqrcode_update_state";

    /**
     * 获得事件状态：成功 / 失败
     * @param action 事件标识
     */
    public static String getStatus(String action) {
        // A null or empty action gives "" rather than a bare "_status"; for example,
        // "nqrcode_sign" becomes "nqrcode_sign_status".
        return TextUtils.isEmpty(action) ? "" :action + "_status";
    }

    /**
     * 获得事件-失败原因
     * @param action 事件标识
     */
    public static String getFailReason(String action) {
        // Follows the same rule as getStatus; for example, "nqrcode_unbind" becomes
        // "nqrcode_unbind_fail_reason".
        return TextUtils.isEmpty(action) ? "" : action + "_fail_reason";
    }

    /**
     * 获得事件-响应时间
     * @param action 事件标识
     */
    public static String getResponseTime(String action) {
        // Follows the same rule as getStatus; for example, "nqrcode_fresh" becomes
        // "nqrcode_fresh_response_time".
        return TextUtils.isEmpty(action) ? "" : action + "_response_time";
    }

    public static void onEvent(String eventId) {
        // The context comes from MetroApp.getAppInstance(), so callers never pass an Activity.
        MobclickAgent.onEvent(MetroApp.getAppInstance(), eventId);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        // Sends the map entries as attributes of this one event.
        MobclickAgent.onEvent(MetroApp.getAppInstance(), eventId, params);
    }

    /**
     * Only the type of the response's exception is checked, so response must be non-null. A null
     * exception or any other exception type falls through to "unknow_error".
     */
    public static String error(Response response) {
        String failReason = "unknow_error";

        if (response.getException() instanceof SocketTimeoutException) {
            failReason = "timeoutError";
        } else if (response.getException() instanceof ConnectException) {
            failReason = "connectError";
        }
        return failReason;
    }

}
