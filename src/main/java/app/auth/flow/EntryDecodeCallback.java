/*
 * Handles the identity-info check started from AuthEntryActivity. A zero code opens DecodeActivity
 * with the saved bundle under the "data" extra. Any other code, or a failure, sends a decode
 * result with no idInfo. The entry activity finishes in every case.
 */
package app.auth.flow;

import android.content.Intent;
import android.os.Bundle;

import app.auth.core.AuthHelper;
import app.callback.ResultCallback;
import app.ui.dialog.LoadingDialog;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.activities.DecodeActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;

import okhttp3.Call;

/**
 *  身份信息校验请求回调，成功后进入解码页
 */
public class EntryDecodeCallback extends ResultCallback {

    public final AuthEntryActivity activity;

    /**
     * Bundle forwarded unchanged to DecodeActivity when the check passes.
     */
    public final Bundle bundle;

    public EntryDecodeCallback(AuthEntryActivity activity,Bundle bundle){
        super();
        this.activity=activity;
        this.bundle=bundle;
    }

    @Override
    public void onResponse(Object object, String retMsg, int retCode) {
        IDInfoCheckResp response = (IDInfoCheckResp) object;
        // The loading dialog is dismissed before either branch, so neither the next activity nor
        // the result sees it.
        LoadingDialog.dismiss();
        if (retCode == 0) {
            activity.startActivity(new Intent(activity,
                    DecodeActivity.class).putExtra("data", bundle));
        } else {
            // Non-zero codes are passed through with the response message, or null when the
            // response is absent.
            AuthHelper.sendDecodeResult(retCode,response!=null?response.getRetMessage():null,null);
        }
        activity.finish();
    }

    @Override
    public void onFailure(Call call, Exception e) {
        LoadingDialog.dismiss();
        // A transport failure always reports 10004, with no message and no idInfo.
        AuthHelper.sendDecodeResult(10004,null,null);
        activity.finish();
    }

}
