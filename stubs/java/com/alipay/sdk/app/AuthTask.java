/*
 * Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk, not served): there is no Alipay here, so
 * every authorization answers not granted, with the status the SDK gives when the user cancels
 * (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", PayTask.CANCELLED);
        result.put("memo", PayTask.CANCELLED_MEMO);
        result.put("result", "");
        return result;
    }
}
