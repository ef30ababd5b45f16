/*
 * Translates a server result key into its message. A null or unrecognised key resolves to 未知错误, so
 * getValueByKey returns "" in that case instead of null.
 */
package com.melrerex.gzmetro.enumSet;

public enum ServerMsg {
    请求成功("OK", "请求成功"),
    APPID不存在("APPID_NOT_EXISTS", "APPID不存在"),
    请求的用户ID不存在("USER_NOT_EXISTS", "请求的用户ID不存在"),
    无效的签名信息("INVALID_SIGN", "无效的签名信息"),
    响应数据签名无效("INVALID_RESPONE_SIGN", "响应数据签名无效"),
    无效的参数("INVALID_PARAMETERS", "无效的参数"),
    您已进入黑名单("USER_BLACK_LIST", "您已进入黑名单"),
    已在其他设备登录("DEVICE_CHANGED", "您已在其他设备登录，请重新登录"),
    二维码不能同时同于两个设备("CODE_CAN_NOT_USE_IN_TWO_DEVICES", "二维码不能同时同于两个设备，另外一个设备的使用必须经过设置的参数（分钟）后才能使用"),
    NPS接口调用错误("NPS_ERROR", "NPS接口调用错误返回的错误信息或访问超时信息"),

    无效的处理方式("INVALID_DEAL_TYPE", "无效的处理方式"),
    无效的站点("INVALID_STATION_CODE", "无效的站点"),
    签约渠道不应该相同("INVALID_CHANNEL_EQUAL", "签约渠道不应该相同"),
    无效的旧签约渠道("INVALID_OLD_CHANNEL", "无效的旧签约渠道"),
    无效的新签约渠道("INVALID_NEW_CHANNEL", "无效的新签约渠道"),
    无效的的补登编码("INVALID_TRADE_NO", "无效的的补登编码"),
    记录已经补登("RECORD_SUPED", "记录已经补登"),
    已过补登有效期("RECORD_EXPIRED", "已过补登有效期"),
    该交易已无法补登("RECORD_INVALID", "该交易已无法补登"),


    未知错误("", "");

    private final String key;
    private final String value;

    ServerMsg(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static ServerMsg getEnumByKey(String key) {
        if (key != null) {
            for (ServerMsg parValue : values()) {
                // 未知错误's key is "", so an empty key matches it in this loop.
                if (parValue.getKey().equals(key)) {
                    return parValue;
                }
            }
            return 未知错误;
        }
        return 未知错误;
    }

    /**
     * Example: "DEVICE_CHANGED" returns "您已在其他设备登录，请重新登录".
     */
    public static String getValueByKey(String key) {
        return getEnumByKey(key).getValue();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
