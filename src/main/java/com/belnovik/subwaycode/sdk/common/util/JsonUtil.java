package com.belnovik.subwaycode.sdk.common.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    /**
     * A JSON object text gives a com.alibaba.fastjson.JSONObject.
     */
    public static Object parse(String text) {
        return JSON.parse(text);
    }
}
