/*
 * Stand-in for mPaaS upgrade's UpgradeDownloadCallback (com.alipay.mobile, mPaaS not served).
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

public interface UpgradeDownloadCallback {

    void onPrepare(UpgradeDownloadRequest request);

    void onProgress(UpgradeDownloadRequest request, int progress);

    void onCancel(UpgradeDownloadRequest request);

    void onFinish(UpgradeDownloadRequest request, String savePath);

    void onFailed(UpgradeDownloadRequest request, int errorCode, String errorMessage);

    void onLoadNotificationConfig(UpgradeDownloadRequest request);
}
