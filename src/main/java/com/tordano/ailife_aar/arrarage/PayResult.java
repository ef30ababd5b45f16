/*
 * Copies three keys from the raw result map. A null map, or a missing key, leaves the matching
 * fields null. toString joins all three into one line, printing "null" for absent ones.
 */
package com.tordano.ailife_aar.arrarage;

import java.util.Map;

/**
 * 支付宝 payV2 的结果：resultStatus "9000" 为支付成功。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
