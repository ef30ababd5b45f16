/*
 * Stand-in for mPaaS hot patch's HotPatchUtils (com.alipay.android, mPaaS not served): there is no
 * patch server here, so nothing is fetched or applied.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;

public class HotPatchUtils {

    public static void trigDynamicRelease(Context context, boolean first, boolean patch, StartTiming timing) {
    }
}
