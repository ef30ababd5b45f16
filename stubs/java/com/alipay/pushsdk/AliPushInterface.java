/*
 * Stand-in for mPaaS push's AliPushInterface (com.alipay.pushsdk, mPaaS not served): there is no
 * push service here.
 */
package com.alipay.pushsdk;

import android.content.Context;

public class AliPushInterface {

    public static void init(Context context, String appKey) {
    }
}
