/*
 * Reports the outcome and finishes Auth66PhotoActivity when the result page button is tapped. The
 * code and response come from PhotoCallback at construction.
 */
package app.auth.flow;

import android.view.View;

import app.auth.core.AuthHelper;
import cn.obdavio.sdk.wiiauth.activities.Auth66PhotoActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;

/**
 *  结果页点击监听
 */

public class PhotoResultClickListener implements View.OnClickListener {

    public final int resultCode;

    public final IDAuthBadgeResp response;

    public final Auth66PhotoActivity activity;

    public PhotoResultClickListener(Auth66PhotoActivity activity,
                                    int resultCode,
                                    IDAuthBadgeResp response){
        this.activity=activity;
        this.resultCode=resultCode;
        this.response=response;
    }

    @Override
    public void onClick(View view) {
        // A code of 0 is sent as 10000 without a message. Any other code is sent as it is, for
        // example 7 with the response message, or null when there is no response.
        if (resultCode==0){
            AuthHelper.sendAuthResult(activity.certToken,10000);
        }else {
            AuthHelper.sendAuthResult(activity.certToken,resultCode,
                    response!=null?response.getRetMessage():null);
        }
        activity.finish();
    }

}
