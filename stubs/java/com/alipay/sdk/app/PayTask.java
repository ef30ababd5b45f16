/*
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk, not served): there is no Alipay
 * here, so every payment answers unpaid, with the status the SDK gives when the user cancels
 * (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    static final String CANCELLED = "6001";
    static final String CANCELLED_MEMO = "用户中途取消";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + CANCELLED + "};memo={" + CANCELLED_MEMO + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("memo", CANCELLED_MEMO);
        result.put("result", "");
        return result;
    }
}
