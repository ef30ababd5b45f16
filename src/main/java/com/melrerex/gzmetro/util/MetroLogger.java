/*
 * Builds analytics event IDs from a module constant and an action constant and sends them through
 * UMengUtils.onEvent, with or without a parameter map. getMap builds that map from alternating key
 * and value arguments.
 */
package com.melrerex.gzmetro.util;

import com.melrerex.gzmetro.util.umeng.UMengUtils;

import java.util.HashMap;
import java.util.Map;

public class MetroLogger {

    /**
     * Module names, used as the first part of event IDs.
     */
    public static final String MPAAS_METRO_MODULE_USER = "MetroUser";

    public static final String MPAAS_METRO_MODULE_CODE = "MetroCode";

    public static final String MPAAS_METRO_MODULE_BUSSINESS = "MetroBussiness";

    public static final String MPAAS_METRO_MODULE_DATA = "MetroData";

    public static final String MPAAS_METRO_MODULE_MESSAGE = "MetroMessage";

    public static final String MPAAS_METRO_MODULE_HOME = "MetroHome";

    private static final String TAG = "MetroLogger";
    // 事件类型
    public static final String CLICK = "click";
    // 模块操作
    public static final String POST = "post";
    public static final String SUCCESS_OR_FAIL = "successOrFail";
    public static final String TIME_COST = "timeCost";
    public static final String BIZ_MAP = "MetroMap";
    // 模块具体分类
    public static final String SCAN = "scan";  // 扫一扫
    public static final String OPEN = "open";    // 闸机
    public static final String SUCCESS = "success";  // 成功
    // 模块具体分类
    public static final String USER_LOGIN = "loginByPsw";
    public static final String USER_LOGIN_MSG = "loginByMessage";
    public static final String USER_REGISTER = "register";
    public static final String USER_RESETP = "resetPwd";
    // 模块具体分类
    public static final String BUSSINESS_GET_CODE = "getType";
    public static final String BUSSINESS_ENTER_EXIT = "enterAndExit";
    public static final String BUSSINESS_RECORD = "record";
    public static final String BUSSINESS_REFRESH = "refresh";
    public static final String BUSSINESS_BIND_WX = "bindWX";
    public static final String BUSSINESS_BIND_ALIPAY = "bindAlipay";
    public static final String BUSSINESS_SUPPLEMENT = "supplement";
    public static final String BUSSINESS_HELP = "help";
    public static final String BUSSINESS_UNBIND = "unbind";
    // 模块具体分类
    public static final String DATA_UPDATE = "update";
    public static final String FAIL = "fail";
    // 模块具体分类
    public static final String MESSAGE_SEND = "send";
    public static final String EXC = "exception";
    // 模块具体分类
    public static final String HOME_INIT = "initHome";
    public static final String HOME_ENTER_MESSAGE = "enterMessage";
    public static final String HOME_ENTER_MY = "enterMy";

    public static final String HOME_SHARE = "share";

    public static final String HOME_QRCODE_FAQ = "qrcodeFAQ";
    public static final String HOME_LANGUAGE = "language";

    /**
     * The event ID is module, an underscore, then who; event(MPAAS_METRO_MODULE_HOME, HOME_SHARE,
     * map) sends "MetroHome_share" with the map.
     */
    public static void event(String module, String who, Map<String, String> map) {
        // 事件ID
        String key = new StringBuilder(module).append("_").append(who)
                .toString();
        UMengUtils.onEvent(key, map);
    }

    public static void click(String module, String who) {
        // 事件ID
        String key = new StringBuilder(module).append("_").append(who)
                .toString();
        // Same ID rule as event, sent with no parameters.
        UMengUtils.onEvent(key);
    }

    /**
     * Even positions are keys and odd positions their values, so getMap("a", "1", "b", "2") gives
     * {a=1, b=2}. With an odd count the last key is dropped, and a repeated key keeps its last
     * value. No arguments give an empty map, and a null array gives null.
     */
    public static HashMap<String, String> getMap(String... strings) {
        if (strings == null) {
            return null;
        }
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            String key = "";
            for (int i = 0; i < strings.length; i++) {
                if (i % 2 == 0) {
                    key = strings[i];
                } else {
                    hashMap.put(key, strings[i]);
                }
            }
            return hashMap;
        } catch (Throwable throwable) {
            // Any throwable is logged under TAG, and null is returned.
            MLog.exception(TAG, throwable);
        }
        return null;

    }
}
