/*
 * Stand-in for mPaaS hot patch's StartTiming (com.alipay.android, mPaaS not served).
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

public enum StartTiming {
    WHEN_START
}
