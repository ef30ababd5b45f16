/*
 * Portrait capture page for the NIA flow. validateIntent restores the NiaAuthApplResp that the
 * entry activity passed as JSON, the base class's liveness capture delivers a frame to
 * onLvdtResult, and that frame is submitted through AuthHelper.requestNiaAuth. Server results fill
 * the base class's error fields before showAuthResult runs, while transport failures show a
 * network-error dialog instead.
 */
package cn.obdavio.sdk.wiiauth.activities;

import app.auth.core.AuthHelper;
import app.callback.ResultCallback;
import app.keyboard.JsonHelper;
import app.ui.dialog.LoadingDialog;

import android.os.Bundle;
import android.util.Base64;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtAuthActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;

import okhttp3.Call;

/**
 * 网证人像采集页面
 *
 * NIA portrait capture page
 */
public class AuthNia66Activity extends BaseLvdtAuthActivity {
    /**
     * Restored in validateIntent and passed unchanged to the submission after capture.
     */
    public NiaAuthApplResp niaAuthResp;

    public static void dismissLoadingOnError(AuthNia66Activity activity) {
        LoadingDialog.dismissCurrent();
    }

    @Override
    public boolean validateIntent(Bundle intentData) {
        // If fromJson yields null, the intent is rejected. Otherwise the cert token is copied from
        // the response's AuthorizInfo into the base class field.
        String jsonResp = intentData.getString("niaAuthAppResp");
        niaAuthResp = JsonHelper.Holder.INSTANCE.fromJson(jsonResp, NiaAuthApplResp.class);
        if (niaAuthResp != null) {
            certToken = niaAuthResp.getAuthorizInfo().getCertToken();
            return true;
        }
        return false;
    }

    @Override
    public void onLvdtResult(byte[] frameData, byte[] extendData, String attributes) {
        super.onLvdtResult(frameData, extendData, attributes);
        // The capture attributes are passed on as the nonce for the submission.
        submitNiaAuthData(niaAuthResp, frameData, attributes);
    }

    /**
     * 提交网证认证数据
     *
     * Submit NIA authentication data
     *
     * @param frameData 采集的人像照片
     *                  Collected portrait photos
     * @param nonce 采集结果附带的流水号
     *              Serial number delivered with the capture result
     */
    public final void submitNiaAuthData(NiaAuthApplResp resp, byte[] frameData,
                                        final String nonce) {
        showLoading(getString(R.string.wa_loading_default));
        // A null or zero-length frame sends a null picture; any other frame is Base64-encoded with
        // no line breaks.
        final String picture = (frameData != null && frameData.length > 0) ?
                Base64.encodeToString(frameData, Base64.NO_WRAP) : null;
        AuthHelper.requestNiaAuth(this, resp, picture,
                nonce, new ResultCallback() {
                    @Override
                    public void onResult(Object data, String extra, int errorCode) {
                        NiaAuthDataResp resultData = (NiaAuthDataResp) data;
                        dismissLoadingOnResult(AuthNia66Activity.this);
                        // The code and message are stored before showAuthResult runs, and authSucceeded
                        // is set only for code 0.
                        defaultErrorCode = errorCode;
                        defaultErrorMessage = resultData != null ? resultData.getRetMessage() : null;
                        if (errorCode == 0) {
                            authSucceeded = true;
                        }
                        showAuthResult(resultData != null ? resultData.getResStr() : null);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissLoadingOnError(AuthNia66Activity.this);
                        // networkError is set before the dialog opens, which marks this failure as
                        // a transport error rather than a server result.
                        networkError = true;
                        showDialog(getString(R.string.wa_network_error), null, null,
                                resultClickListener, null, false, false);
                    }
                });
    }

    public static void dismissLoadingOnResult(AuthNia66Activity activity) {
        LoadingDialog.dismissCurrent();
    }
}
