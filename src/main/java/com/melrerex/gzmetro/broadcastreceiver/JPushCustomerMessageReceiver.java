/*
 * Receives JPush operation results and logs each one. When setting the alias fails, it sets it
 * again from the logged-in user's id, up to a fixed number of tries. A single static counter
 * tracks the tries, and a successful alias result resets it.
 */
package com.melrerex.gzmetro.broadcastreceiver;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;

public class JPushCustomerMessageReceiver extends JPushMessageReceiver {

    /**
     * Static, so every receiver instance in the process shares one count. It returns to zero only
     * when an alias result reports success.
     */
    private static int retryCount = 0;

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        MLog.i("Jpush-onTagOperatorResult", JSONUtil.toString(jPushMessage));
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        MLog.i("Jpush-onCheckTagOperatorResult", JSONUtil.toString(jPushMessage));
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        MLog.i("Jpush-onAliasOperatorResult", "getErrorCode:" + jPushMessage.getErrorCode());
        // Any non-zero error code triggers another attempt. Code 0 means success and clears the
        // count for future failures.
        if (jPushMessage.getErrorCode() != 0)
            setAlias();
        else
            retryCount = 0;
        MLog.i("Jpush-onAliasOperatorResult", JSONUtil.toString(jPushMessage));
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        MLog.i("Jpush-onMobileNumberOperatorResult", JSONUtil.toString(jPushMessage));
    }

    private void setAlias() {
        retryCount += 1;
        MLog.i("Jpush-onAliasOperatorRetry", "retryCount:" + retryCount);
        // Counting starts at 1, so failures one to nine each issue a new call. The tenth failure
        // raises the count to 10 and stops the calls.
        if (retryCount < 10) {
            // Hyphens are stripped from the user id to form the alias; 1 is the sequence number
            // passed with the request.
            String lastId = UserLoginInfoUtil.getUserId().replace("-", "");
            JPushInterface.setAlias(MetroApp.getAppInstance(), 1, lastId);
            MLog.i("Jpush-onAliasOperatorRetry", "再次调起别名绑定");
        }
    }
}
