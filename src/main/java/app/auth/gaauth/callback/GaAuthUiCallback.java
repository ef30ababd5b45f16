/*
 * Receives the safety check outcome for the GaAuth entry page and continues or aborts the flow on
 * the activity's handler. Success routes to the page that matches the certificate token's mode.
 * Failure closes the loading dialog, reports the checker's code and reason against the token, and
 * finishes the activity.
 */
package app.auth.gaauth.callback;

import app.auth.core.AuthHelper;
import app.ui.dialog.LoadingDialog;
import app.face.capture.SafetyChecker;

import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;

/**
 * 鉴权回调（安全检查）。
 * 作用：警务认证安全检查结果：成功时继续认证流程，失败时返回错误并关闭页面。
 */
public class GaAuthUiCallback implements SafetyChecker.SafetyCheckListener {

    public final AuthEntryGaAuthActivity authActivity;
    public final GaAuthCheckCertTokenResp certTokenResp;

    public GaAuthUiCallback(AuthEntryGaAuthActivity activity,
                            GaAuthCheckCertTokenResp certTokenResp) {
        this.authActivity = activity;
        this.certTokenResp = certTokenResp;
    }

    @Override
    public void onSuccess() {
        // Both callbacks post to the handler, so their UI work runs on that handler's looper no
        // matter which thread the checker calls from.
        authActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                AuthEntryGaAuthActivity.routeByMode(authActivity, certTokenResp);
            }
        });
    }

    @Override
    public void onFailure(final int errCode, final String reason) {
        authActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
                AuthHelper.sendAuthResult(certTokenResp.getCertToken(), errCode, reason);
                authActivity.finish();
            }
        });
    }
}
