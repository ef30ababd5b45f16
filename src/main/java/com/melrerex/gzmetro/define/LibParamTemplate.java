/*
 * Declares the same string constants as LibParam under the same names and types, so code reading
 * one class compiles against the other by swapping only the class name.
 */
package com.melrerex.gzmetro.define;

public class LibParamTemplate {

    public static final String JXIM_APPKEY = "YOUR_JXIM_APPKEY";
    public static final String CHATBOT_APPKEY = "YOUR_CHATBOT_APPKEY";
    /**
     * From here on each value is its own field name wrapped in braces, unlike the two keys above,
     * which equal LibParam's strings.
     */
    public static final String UNION_XIAN_APPID = "{UNION_XIAN_APPID}";
    public static final String UNION_XIAN_APPKEY = "{UNION_XIAN_APPKEY}";

    public static final String UNION_CHENGDU_APPID = "{UNION_CHENGDU_APPID}";
    public static final String UNION_CHENGDU_APPKEY = "{UNION_CHENGDU_APPKEY}";
    public static final String UNION_CHONGQING_APPSECRET = "{UNION_CHONGQING_APPSECRET}";
    public static final String UNION_TIANJIN_APPSECRET = "{UNION_TIANJIN_APPSECRET}";
    public static final String UNION_BEIJING_APPSECRET = "{UNION_BEIJING_APPSECRET}";
    public static final String UNION_NANCHANG_APPSECRET = "{UNION_NANCHANG_APPSECRET}";
    public static final String UNION_NANJING_APPSECRET = "{UNION_NANJING_APPSECRET}";

    public static final String UNION_ZHENGZHOU_APPID = "{UNION_ZHENGZHOU_APPID}";
    public static final String UNION_ZHENGZHOU_APPKEY = "{UNION_ZHENGZHOU_APPKEY}";

}
