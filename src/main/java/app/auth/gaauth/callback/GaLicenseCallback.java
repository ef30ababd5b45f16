/*
 * Processes the licence response for the GaAuth entry page. A valid licence string is installed
 * according to the configured liveness type, and then the safety check starts. A network error,
 * non-zero code, missing licence or empty licence string reports 10011 and finishes the activity;
 * an unrecognised liveness type reports 10006 with an error message. Each failure path dismisses
 * the loading dialog first.
 */
package app.auth.gaauth.callback;

import android.text.TextUtils;

import app.config.AppConfig;
import app.auth.core.AuthHelper;
import app.ui.dialog.LoadingDialog;
import app.callback.ResultCallback;
import app.face.capture.LivenessManager;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp;

import okhttp3.Call;

/**
 * license许可码响应回调。
 * 作用：警务认证License请求回调：按活体类型加载License后进入安全检查。
 */
public class GaLicenseCallback extends ResultCallback<GaLicenseResp> {

    public final AuthEntryGaAuthActivity authActivity;
    public final GaAuthCheckCertTokenResp certTokenResp;

    public GaLicenseCallback(AuthEntryGaAuthActivity activity,
                             GaAuthCheckCertTokenResp certTokenResp) {
        this.authActivity = activity;
        this.certTokenResp = certTokenResp;
    }

    @Override
    public void handleResponse(GaLicenseResp resp, String response, int code) {
        handleLicense(resp, code);
    }

    @Override
    public void handleError(Call call, Exception e) {
        LoadingDialog.dismiss();
        AuthHelper.sendAuthResult(certTokenResp.getCertToken(), 10011);
        authActivity.finish();
    }

    public void handleLicense(GaLicenseResp licenseResp, int code) {
        // The conditions are checked in order, so getLicense() is never called on a null response.
        if (code != 0 || licenseResp == null || licenseResp.getLicense() == null
                || TextUtils.isEmpty(licenseResp.getLicense().getLicenseStr())) {
            LoadingDialog.dismiss();
            AuthHelper.sendAuthResult(certTokenResp.getCertToken(), 10011);
            authActivity.finish();
            return;
        }
        switch (AppConfig.lvdtType) {
            case "lansaTec":
                // The retry counters are reset before loading, so a new licence starts with no
                // earlier retry state.
                LivenessManager.retryCount = 0;
                LivenessManager.lastRetryTime = 0L;
                LivenessManager.getInstance().loadLicence(licenseResp.getLicense().getLicenseStr(), false);
                break;
            case "silent":
                // The silent type stores the licence as a file instead of loading it into
                // LivenessManager.
                AuthHelper.saveLicenseFile(licenseResp.getLicense().getLicenseStr());
                break;
            default:
                LoadingDialog.dismiss();
                AuthHelper.sendAuthResult(certTokenResp.getCertToken(), 10006,
                        authActivity.getString(R.string.wa_wrong_lvdt_type));
                authActivity.finish();
                return;
        }
        // Reached only for the two known types, because the default branch returns before this.
        AuthEntryGaAuthActivity.startSafetyCheck(authActivity, certTokenResp);
    }
}
