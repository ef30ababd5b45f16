/*
 * Handles the reply to the request made from Auth66PhotoActivity, storing the returned code and
 * message on the activity. With AppConfig.skipResultPage, a result is sent at once and the
 * activity finishes. Otherwise an AuthResultPage shows the response text and leaves reporting to
 * PhotoResultClickListener. A network failure flags the activity as interrupted and shows an error
 * dialog.
 */
package app.auth.flow;

import app.auth.core.AuthHelper;
import app.callback.ResultCallback;
import app.config.AppConfig;
import app.ui.dialog.LoadingDialog;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.Auth66PhotoActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;

import okhttp3.Call;

/**
 *  认证请求回调：
 *  展示验轴结果页，或直接返回结果
 */
public class PhotoCallback extends ResultCallback {

    public final Auth66PhotoActivity activity;

    public PhotoCallback(Auth66PhotoActivity activity){
        super();
        this.activity=activity;
    }

    @Override
    public void onResponse(Object object, String retMsg, int retCode) {
        IDAuthBadgeResp response = (IDAuthBadgeResp) object;
        Auth66PhotoActivity.dismissLoading(activity);
        activity.defaultErrorCode=retCode;
        // The message comes from the response body, not from retMsg, and is null when there is no
        // response.
        activity.defaultErrorMessage=response!=null?response.getRetMessage():null;
        if (retCode==0){
            // A retCode of 0 sets userCancelled, which makes the skip branch send 10000.
            Auth66PhotoActivity.setUserCancelled(activity,true);
        }
        if (AppConfig.skipResultPage){
            //不展示结果页，直接返回结果
            if (activity.userCancelled){
                AuthHelper.sendAuthResult(activity.certToken,10000);
            }else if (activity.interrupted){
                AuthHelper.sendAuthResult(activity.certToken,10004);
            }else {
                AuthHelper.sendAuthResult(activity.certToken,activity.defaultErrorCode,
                        activity.defaultErrorMessage);
            }
            activity.finish();
        }else {
            AuthResultPage page=new AuthResultPage(activity);
            // The page gets the response's resStr. A failure reason is added only for a non-zero
            // code.
            page.setAuth66InputAndPicture(response!=null?response.getResStr():null);
            if (retCode!=0){
                page.setAuthFailReason(response!=null?response.getRetMessage():null);
            }
            page.setBtnListener(new PhotoResultClickListener(activity,retCode,response));
            activity.showPage(page,true);
        }
    }


    @Override
    public void onFailure(Call call, Exception e) {
        // The activity is flagged as interrupted, then the loading dialog is replaced by a network
        // error dialog that uses the activity's resultClickListener.
        Auth66PhotoActivity.setInterrupted(activity,true);
        LoadingDialog.dismiss();
        activity.showDialog(activity.getString(R.string.wa_network_error),null,null,
                activity.resultClickListener,null,false,false);
    }

}
