/*
 * Turns the Alipay authorization result map into its status, its raw result text and the
 * result_code value taken from that text.
 */
package com.melrerex.gzmetro.model.bean;

import android.text.TextUtils;
import java.util.Map;

/**
 * Result of an Alipay authorization: resultStatus ("9000" is success), the raw result text and
 * the result_code taken from it ("200" is success).
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * A null map leaves all three fields null. A map without "result" sets only resultStatus.
     * resultCode is set only if some "&"-separated part starts with "result_code"; when several
     * do, the last one wins.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String value : result.split("&")) {
            if (value.startsWith("result_code")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            }
        }
    }

    /**
     * Drops the header, then strips one pair of surrounding quotes if asked. For example,
     * result_code="200" gives 200. The length check keeps a lone quote from producing an invalid
     * substring range.
     */
    private static String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
