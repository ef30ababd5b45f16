/*
 * Holds credential strings as public constants: one app key each for JXIM and the chatbot, an app
 * ID and app key pair for the Xi'an, Chengdu and Zhengzhou unions, and only an app secret for
 * Chongqing, Tianjin, Beijing, Nanchang and Nanjing.
 */
package com.melrerex.gzmetro.define;

public class LibParam {

    /**
     * These compile-time constants are inlined into the classes that read them, so a changed value
     * needs those classes recompiled.
     */
    public static final String JXIM_APPKEY = "YOUR_JXIM_APPKEY";
    public static final String CHATBOT_APPKEY = "YOUR_CHATBOT_APPKEY";

    public static final String UNION_XIAN_APPID = "YOUR_UNION_XIAN_APPID";
    public static final String UNION_XIAN_APPKEY = "YOUR_UNION_XIAN_APPKEY";

    public static final String UNION_CHENGDU_APPID = "YOUR_UNION_CHENGDU_APPID";
    public static final String UNION_CHENGDU_APPKEY = "YOUR_UNION_CHENGDU_APPKEY";

    public static final String UNION_CHONGQING_APPSECRET = "YOUR_UNION_CHONGQING_APPSECRET";
    public static final String UNION_TIANJIN_APPSECRET = "YOUR_UNION_TIANJIN_APPSECRET";
    public static final String UNION_BEIJING_APPSECRET = "YOUR_UNION_BEIJING_APPSECRET";
    public static final String UNION_NANCHANG_APPSECRET = "YOUR_UNION_NANCHANG_APPSECRET";
    public static final String UNION_NANJING_APPSECRET = "YOUR_UNION_NANJING_APPSECRET";

    public static final String UNION_ZHENGZHOU_APPID = "YOUR_UNION_ZHENGZHOU_APPID";
    public static final String UNION_ZHENGZHOU_APPKEY = "YOUR_UNION_ZHENGZHOU_APPKEY";
}
