/*
 * Continues AuthEntryActivity after the safety check. On success it dispatches whichever
 * pre-fetched response the activity holds, or reports 10001 when it holds neither. On failure it
 * reports the checker's own code and message. Each report goes to both sendAuthResult and
 * sendNiaAuthResult with the same cert token, and is followed by finish.
 */
package app.auth.flow;

import app.auth.core.AuthHelper;
import app.face.capture.SafetyChecker.SafetyCheckListener;
import app.ui.dialog.LoadingDialog;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;

/**
 *  安全检测监听
 */

public class EntryStateListener implements SafetyCheckListener {

    public final AuthEntryActivity activity;

    public EntryStateListener(AuthEntryActivity activity){
        this.activity=activity;
    }

    @Override
    public void onSuccess() {//安全检测通过
        // The work is posted to mainHandler so that dispatching and dialog calls run on that
        // handler's thread, whichever thread the checker calls back on.
        activity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // idAuthResp takes priority when both are set. niaAuthResp is used only when
                // idAuthResp is null.
                if (activity.idAuthResp!=null){
                    activity.dispatchIdAuth(activity.idAuthResp);
                }else if (activity.niaAuthResp!=null){
                    AuthEntryActivity.dispatchNiaAuth(activity,activity.niaAuthResp);
                }else{
                    // With neither response present, the loading dialog is dismissed and 10001 is
                    // reported on both result channels.
                    LoadingDialog.dismiss();
                    AuthHelper.sendAuthResult(activity.authRequest.getCertToken(),
                            10001);
                    AuthHelper.sendNiaAuthResult(activity.authRequest.getCertToken(),
                            10001);
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onFailure(final int code, final String message) {
        // code and message are final so the posted Runnable can capture them.
        activity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
                AuthHelper.sendAuthResult(activity.authRequest.getCertToken(),
                        code,message);
                AuthHelper.sendNiaAuthResult(activity.authRequest.getCertToken(),
                        code,message);
                activity.finish();
            }
        });
    }
}
