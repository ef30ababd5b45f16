/*
 * Handles the license fetch for AuthEntryActivity. A usable license string is loaded according to
 * AppConfig.lvdtType, and then the safety check starts. A non-zero code, an empty license, an
 * unknown type or a network failure each report an error on both result channels and finish.
 * Starting the safety check is the only path that leaves the activity open.
 */
package app.auth.flow;

import android.text.TextUtils;

import app.auth.core.AuthHelper;
import app.callback.ResultCallback;
import app.config.AppConfig;
import app.face.capture.LivenessManager;
import app.keyboard.Logger;
import app.ui.dialog.LoadingDialog;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.LicenseResp;

import okhttp3.Call;

/**
 * 获取联网授权码回调
 */

public class LicenseCallback extends ResultCallback {

    public final AuthEntryActivity activity;

    public LicenseCallback(AuthEntryActivity activity){
        super();
        this.activity=activity;
    }

    @Override
    public void onResponse(Object object, String retMsg, int retCode) {
        // All handling is delegated to handleLicense. retMsg is not used.
        handleLicense((LicenseResp)object,retCode);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        LoadingDialog.dismiss();
        // A network failure reports 10004 on both channels, with no message.
        AuthHelper.sendAuthResult(activity.authRequest.getCertToken(),10004);
        AuthHelper.sendNiaAuthResult(activity.authRequest.getCertToken(),10004);
        activity.finish();
    }

    public void handleLicense(LicenseResp response,int retCode) {
        // The license needs retCode 0, a license object and a non-empty string. For example,
        // retCode 0 with an empty string falls to the else branch and reports 10011.
        if (retCode == 0 && response.getLicense() != null &&
                !TextUtils.isEmpty(response.getLicense().getLicenseStr())) {
            switch (AppConfig.lvdtType) {
                case "lansaTec":
                    // LivenessManager's static retry counters are reset before loading, so the new
                    // license starts from zero retries.
                    LivenessManager.retryCount = 0;
                    LivenessManager.lastRetryTime = 0L;
                    LivenessManager.getInstance().loadLicence(response.getLicense().getLicenseStr(), false);
                    break;
                case "silent":
                    // For this type the license string is written out through AuthHelper instead
                    // of being loaded into LivenessManager.
                    AuthHelper.saveLicenseFile(response.getLicense().getLicenseStr());
                    break;
                // Any other lvdtType reports 10006 with the wrong-type message and returns before
                // the safety check.
                default:
                    LoadingDialog.dismiss();
                    AuthHelper.sendAuthResult(activity.authRequest.getCertToken(),
                            10006,
                            activity.getString(R.string.wa_wrong_lvdt_type));
                    AuthHelper.sendNiaAuthResult(activity.authRequest.getCertToken(),
                            10006,
                            activity.getString(R.string.wa_wrong_lvdt_type));
                    activity.finish();
                    return;
            }
            Logger.info("文件下载成功");
            // Reached only from the first two cases, because the default case returns early.
            AuthEntryActivity.startSafetyCheck(activity);
        } else {
            LoadingDialog.dismiss();
            AuthHelper.sendAuthResult(activity.authRequest.getCertToken(),
                    10011);
            AuthHelper.sendNiaAuthResult(activity.authRequest.getCertToken(),
                    10011);
            activity.finish();
        }
    }

}
