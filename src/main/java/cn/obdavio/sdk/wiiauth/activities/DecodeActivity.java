/*
 * Runs the ID-card decode step of the authorization flow. The base class delivers a decoded card
 * through onDecodeResult, which shows a loading dialog and starts the shared SafetyChecker with a
 * CardReadCallback. If the check succeeds, the callback uploads the card data together with the
 * request's business token. If it fails, the callback reports the checker's code and finishes.
 * Leaving through the back button or system back always asks for confirmation first, and the
 * reported exit code depends on whether a decode result had already arrived. authRequest is
 * assigned only in validateIntent, and uploadIdInfo reads its token, so validateIntent must have
 * run before any upload.
 */
package cn.obdavio.sdk.wiiauth.activities;

import app.auth.core.AuthHelper;
import app.auth.flow.DecodeCallback;
import app.face.capture.SafetyChecker;
import app.ui.dialog.LoadingDialog;
import app.auth.sdk.kit.util.reader.DecodeResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseActivity;
import cn.obdavio.sdk.wiiauth.base.BaseCloudDecodeActivity;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.UploadingIDInfoRequestBean;

public class DecodeActivity extends BaseCloudDecodeActivity {
    public AuthRequestContent authRequest;
    /**
     * Set to true once a decode result arrives and never reset in this class; exitListener uses it
     * to choose between codes 10000 and 10005.
     */
    public boolean cloudDone = false;
    /**
     * Stays null until uploadIdInfo builds it, and that happens only after a successful safety
     * check. A safety failure on the first card therefore reports null card data.
     */
    public IdInfoEntity idInfo;

    @Override
    public boolean validateIntent(Bundle data) {
        // Reads the request from the "data" bundle extra of the launching intent and ignores the
        // data parameter. The method returns true in every case.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        authRequest = bundle.getParcelable("authRequestContent");
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // The back button leads to the same exit confirmation as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecodeActivity.this.requestExit();
            }
        });
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onDecodeResult(DecodeResult resultInfo, String bmp, String base64IdPhoto) {
        // Set before the safety check starts, so a user who exits while the check is running gets
        // code 10000 rather than 10005.
        cloudDone = true;
        ((LoadingDialog) LoadingDialog.with(this)
                .setTips(getString(R.string.wa_safety_checking_init)))
                .display();
        // The checker is a singleton with a single callback field, so this assignment replaces
        // whatever listener an earlier screen installed. It has to happen before checkSafety so
        // the outcome reaches this activity.
        SafetyChecker checker = SafetyChecker.SafetyCheckerHolder.instance;
        checker.callback = new CardReadCallback(this, resultInfo, bmp);
        checker.checkSafety();
    }

    /**
     * Builds the upload from the decoded card, attaches the image string, and adds a fresh
     * SdkVerifyInfoBean and the request's business token. The response is handled by
     * DecodeCallback, not by this class.
     */
    private void uploadIdInfo(DecodeResult resultInfo, String bmp) {
        idInfo = AuthHelper.toIdInfo(resultInfo);
        idInfo.setReadImg(bmp);
        UploadingIDInfoRequestBean requestBean = new UploadingIDInfoRequestBean();
        requestBean.setBusinessToken(authRequest.getBusinessToken());
        requestBean.setSdkVerifyInfo(new SdkVerifyInfoBean());
        requestBean.setAuthData(idInfo);
        AuthHelper.postAuth(this, "https://idauth.example/enc/apiauth/readcard", requestBean, IDInfoCheckResp.class, new DecodeCallback(this));
    }

    @Override
    public void onPageChanged(BasePage page) {

    }

    @Override
    public void onBackPressed() {
        requestExit();
    }

    public final void requestExit() {
        showDialog(getString(R.string.wa_tips_exit_decode), null, null, exitListener, null, true, true);
    }

    public View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cloudDone) {
                AuthHelper.sendDecodeResult(10000, null, null);
            } else {
                AuthHelper.sendDecodeResult(10005, null, null);
            }
            finish();
        }
    };

    /**
     * Static nested listener that holds an explicit reference to the activity. It captures the
     * decode result and image of the card that triggered the check, so the upload sends that same
     * card's data.
     */
    private static class CardReadCallback implements SafetyChecker.SafetyCheckListener {

        private final DecodeActivity activity;
        private final DecodeResult resultInfo;
        private final String bmp;

        public CardReadCallback(DecodeActivity activity, DecodeResult resultInfo, String bmp) {
            this.activity = activity;
            this.resultInfo = resultInfo;
            this.bmp = bmp;
        }

        @Override
        public void onSuccess() {
            // Both outcomes are posted through the activity's uiHandler rather than run directly,
            // so the work runs on that handler's thread whichever thread the checker calls back
            // on.
            activity.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.uploadIdInfo(resultInfo, bmp);
                }
            });
        }

        @Override
        public void onFailure(final int code, final String message) {


            final DecodeActivity activity = CardReadCallback.this.activity;
            activity.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Closes the loading dialog first, then reports, then finishes, so no dialog
                    // is left open after the activity ends.
                    hideLoadingBeforeFinish(activity);
                    AuthHelper.sendDecodeResult(code, message, activity.idInfo);
                    activity.finish();
                }

            });
        }
    }

    /**
     * Each of these three helpers ignores its activity argument and dismisses the current loading
     * dialog.
     */
    public static void hideLoadingBeforeFinish(DecodeActivity activity) {
        LoadingDialog.dismissCurrent();
    }

    public static void hideLoadingForRetry(DecodeActivity activity) {
        LoadingDialog.dismissCurrent();
    }

    public static void hideLoadingOnError(DecodeActivity activity) {
        LoadingDialog.dismissCurrent();
    }

    public static void requestExit(DecodeActivity activity) {
        activity.requestExit();
    }

    /**
     * getUiHandler and getMessageHandler return the same handler instance.
     */
    public static BaseActivity.MainHandler getUiHandler(DecodeActivity activity) {
        return activity.uiHandler;
    }

    public static BaseActivity.MainHandler getMessageHandler(DecodeActivity activity) {
        return activity.uiHandler;
    }
}
