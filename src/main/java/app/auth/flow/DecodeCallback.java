/*
 * Ends DecodeActivity once the identity-info check request returns. Whether the request succeeds,
 * returns any code or fails at the transport level, it sends 10000 with the activity's idInfo and
 * finishes.
 */
package app.auth.flow;

import app.auth.core.AuthHelper;
import app.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.activities.DecodeActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;

import okhttp3.Call;

/**
 * The response object and error code are read but never decide the outcome.
 */
public class DecodeCallback extends ResultCallback {

    public final DecodeActivity activity;

    public DecodeCallback(DecodeActivity activity){
        super();
        this.activity=activity;
    }

    @Override
    public void onResponse(Object object, String retMessage, int errorCode) {
        IDInfoCheckResp response = (IDInfoCheckResp) object;
        DecodeActivity.hideLoadingForRetry(activity);
        //请求成功后，不管身份信息校验是对是错，都进行下一步
        AuthHelper.sendDecodeResult(10000,null,activity.idInfo);
        activity.finish();
    }

    @Override
    public void onFailure(Call call, Exception e) {
        // A failure takes the same path as a reply. Only the loading cleanup call differs.
        DecodeActivity.hideLoadingOnError(activity);
        AuthHelper.sendDecodeResult(10000,null,activity.idInfo);
        activity.finish();
    }
}
