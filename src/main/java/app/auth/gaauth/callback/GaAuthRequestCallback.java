/*
 * Handles the decrypted result of the GaAuth verification request and turns it into either a
 * direct result report or an on-screen result page. It reads the return code produced by the
 * decrypting response callback, and records the message, result code and verified flag on the
 * shared activity. It then either reports to AuthHelper and finishes, or builds an AuthResultPage
 * whose layout is chosen by the certificate token's mode. Network errors mark the activity as
 * timed out, and that flag later decides the reported code.
 */
package app.auth.gaauth.callback;

import app.config.AppConfig;
import app.auth.core.AuthHelper;
import app.callback.ResultCallback;
import app.keyboard.JsonHelper;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.GaAuthBaseActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthRequestAuthResp;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;

import okhttp3.Call;

/**
 * GaAuth检查请求结果回调。
 * 作用：警务认证核验请求回调：处理认证结果并展示结果页面。
 */
public class GaAuthRequestCallback extends ResultCallback<GaAuthRequestAuthResp> {

    public final GaAuthBaseActivity activity;
    public final String certToken;

    public GaAuthRequestCallback(GaAuthBaseActivity activity, String certToken) {
        this.activity = activity;
        this.certToken = certToken;
    }

    @Override
    public void handleResponse(GaAuthRequestAuthResp resp, String response, int code) {
        GaAuthBaseActivity.dismissLoading(activity);
        // 10003 is the code the response callback assigns when parsing, signature check or
        // decryption fails; this branch reports the token passed to the constructor rather than
        // the activity's token.
        if (code == 10003) {//响应无效（解析、验签或解密失败）
            AuthHelper.sendAuthResult(certToken, code);
            activity.finish();
        } else {
            // The raw response is parsed again as the envelope to get the server message, because
            // resp holds only the decrypted data.
            BaseGaAuthResp gaResp = JsonHelper.Holder.INSTANCE.fromJson(response, BaseGaAuthResp.class);
            activity.failMessage = gaResp.getMsg();
            // -1 is used when no decrypted payload could be parsed.
            activity.authResultCode = resp != null ? resp.getAuthRes() : -1;
            if (code == 0) {
                activity.isVerified = true;
            }
            String resStr = resp != null ? resp.getResStr() : null;
            int mode = activity.certTokenResp.getMode();
            // Report priority: verified gives 10000, an earlier timeout gives 10004, and otherwise
            // the server's result code and message are sent.
            if (AppConfig.skipResultPage) {
                if (activity.isVerified) {
                    AuthHelper.sendAuthResult(activity.certToken, 10000);
                } else if (activity.isTimeout) {
                    AuthHelper.sendAuthResult(activity.certToken, 10004);
                } else {
                    AuthHelper.sendAuthResult(activity.certToken, activity.authResultCode, activity.failMessage);
                }
                activity.finish();
            } else {
                AuthResultPage authResultPage = new AuthResultPage(activity);
                // Modes 18 and 66 share the 66 layout, and modes 31 and 79 share the 79 layout;
                // any other mode shows the page without a result string.
                switch (mode) {
                    case 18:
                        authResultPage.setAuth66Result(resStr);
                        break;
                    case 22:
                        authResultPage.setAuth22Result(resStr);
                        break;
                    case 31:
                        authResultPage.setAuth79Result(resStr);
                        break;
                    case 66:
                        authResultPage.setAuth66Result(resStr);
                        break;
                    case 79:
                        authResultPage.setAuth79Result(resStr);
                        break;
                }
                if (activity.authResultCode != 0) {
                    authResultPage.setAuthFailReason(activity.failMessage);
                }
                authResultPage.setBtnListener(activity.backListener);
                activity.showPage(authResultPage, true);
            }
        }
    }

    @Override
    public void handleError(Call call, Exception e) {
        GaAuthBaseActivity.hideLoading(activity);
        // handleResponse reads this flag when it reports with the result page skipped.
        activity.isTimeout = true;
        activity.showDialog(activity.getString(R.string.wa_network_error), null, null,
                activity.exitListener, null, false, false);
    }
}
