/*
 * Stand-in for mPaaS upgrade's UpgradeDownloadRequest (com.alipay.mobile, mPaaS not served).
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

public class UpgradeDownloadRequest {
}
