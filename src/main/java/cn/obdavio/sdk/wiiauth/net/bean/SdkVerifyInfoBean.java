/*
 * Captures the host app's package name and signature from AuthHelper.appContext at construction
 * time.
 */
package cn.obdavio.sdk.wiiauth.net.bean;

import app.auth.core.AuthHelper;

/**
 * SDK 校验信息：宿主应用的包名与签名摘要（MD5）。
 */
public class SdkVerifyInfoBean {

    public String packageName;
    public String appSignature;

    public SdkVerifyInfoBean() {
        // If appContext is still null, both fields stay null.
        if (AuthHelper.appContext != null) {
            packageName = AuthHelper.getPackageName(AuthHelper.appContext);
            appSignature = AuthHelper.getAppSignature(AuthHelper.appContext);
        }
    }
}
