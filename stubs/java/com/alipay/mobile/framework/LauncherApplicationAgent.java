/*
 * Stand-in for the mPaaS framework's LauncherApplicationAgent (com.alipay.mobile, mPaaS not
 * served): gives the MicroApplicationContext.
 */
package com.alipay.mobile.framework;

public class LauncherApplicationAgent {

    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext mContext = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mContext;
    }
}
