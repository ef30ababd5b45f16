/*
 * Stand-in for mPaaS upgrade's MPaaSCheckVersionService (com.alipay.mobile, mPaaS not served):
 * there is no upgrade server here, so a check always finds no new version and a download fails.
 */
package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadRequest;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class MPaaSCheckVersionService {

    public interface MPaaSCheckCallBack {
        void startCheck();

        void isUpdating();

        void onException(Throwable throwable);

        void dealDataInValid(Activity currentActivity, ClientUpgradeRes clientUpgradeRes);

        void dealHasNoNewVersion(Activity currentActivity, ClientUpgradeRes clientUpgradeRes);

        void alreadyDownloaded(Activity currentActivity, ClientUpgradeRes clientUpgradeRes, boolean persist);

        void showUpgradeDialog(Activity currentActivity, ClientUpgradeRes clientUpgradeRes, boolean persist);

        void onLimit(Activity currentActivity, ClientUpgradeRes clientUpgradeRes, String msg);
    }

    private MPaaSCheckCallBack mCallBack;

    public void setMPaaSCheckCallBack(MPaaSCheckCallBack callBack) {
        mCallBack = callBack;
    }

    public void checkNewVersion(Activity activity) {
        if (mCallBack != null) {
            mCallBack.startCheck();
            // Answers at once with an empty ClientUpgradeRes, whose guideMemo is null, and makes
            // no request, whereas the mPaaS service answers only after asking its upgrade server.
            mCallBack.dealHasNoNewVersion(activity, new ClientUpgradeRes());
        }
    }

    public void update(ClientUpgradeRes clientUpgradeRes, UpgradeDownloadCallback callback) {
        callback.onFailed(new UpgradeDownloadRequest(), -1, "no upgrade service");
    }

    public String apkFilePath(ClientUpgradeRes clientUpgradeRes) {
        return null;
    }
}
