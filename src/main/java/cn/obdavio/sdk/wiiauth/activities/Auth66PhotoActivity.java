/*
 * Runs a photo-only check in which the ID info comes from the application response rather than a
 * card read. validateIntent parses that response and keeps its cert token. initViews shows the
 * photo tips page, whose button uses a PhotoCameraClickListener. The photo arrives in onSuccess,
 * and postAuth sends it with the response's ID and authorization info to the badge endpoint
 * through a PhotoCallback. Leaving goes through the two click listeners, which report a code and
 * finish.
 */
package cn.obdavio.sdk.wiiauth.activities;

import app.auth.core.AuthHelper;
import app.config.AppConfig;
import app.auth.flow.PhotoCallback;
import app.auth.flow.PhotoCameraClickListener;
import app.face.capture.PhotoTaker;
import app.ui.dialog.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.DialogTask;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthBageDataBean;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.TakePictureTipsPage;

/**
 * 不适用读卡器芯片请求授权
 */
public class Auth66PhotoActivity extends BasePageActivity implements PhotoTaker.PhotoListener {

    /**
     * Non-null after validateIntent returns true, and postAuth dereferences it.
     */
    public IDAuthApplResp applResp;//授权请求返回数据
    public String certToken;
    /**
     * These flags are written through the static setters and read only by the two click listeners.
     */
    public boolean userCancelled = false;
    public boolean interrupted = false;

    public PhotoTaker photoHelper;//拍照
    public TakePictureTipsPage takePictureTipsPage;

    @Override
    public void initViews() {
        // The tips page is created once. It is shown without back-stack handling because it is the
        // first page.
        if (takePictureTipsPage == null) {
            takePictureTipsPage = new TakePictureTipsPage(Auth66PhotoActivity.this);
            takePictureTipsPage.setBtnClickListener(new PhotoCameraClickListener(Auth66PhotoActivity.this));
        }
        showPage(takePictureTipsPage, false);
    }

    @Override
    public void initData() {
        super.initData();

        if (AppConfig.hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setStepTitleRes(R.string.wa_get_face, R.string.wa_label_auth_result);
            // Two steps, face then result. The value 10 marks the current step and 11 the others.
            titleBar.setStepStatus(10, 11);
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitFlow(Auth66PhotoActivity.this);
            }

        });

    }

    @Override
    public void release() {
        super.release();
        if (photoHelper != null) {
            photoHelper.release();
        }
    }


    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    public final void showExitConfirm() {
        showDialog(getString(R.string.wa_exit_auth_flow), null, null, exitClickListener, null, true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoHelper != null) {
            photoHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            // Without a photo helper, any activity result reports 10003 but does not finish the
            // activity.
            AuthHelper.sendAuthResult(certToken, 10003);
        }
    }

    @Override
    public boolean validateIntent(Bundle saveInstanceState) {
        applResp = AuthHelper.parseAuthResponse(saveInstanceState);
        if (applResp != null) {
            certToken = applResp.getAuthorizInfo().getCertToken();
            return true;
        }
        return false;
    }

    @Override
    public void onPageChanged(BasePage nextPage) {
        if (AppConfig.hideTitleBar) {
            return;
        }
        // Pages other than these two leave the title bar unchanged.
        if (nextPage instanceof TakePictureTipsPage) {
            titleBar.setStepStatus(10, 11);
        } else if (nextPage instanceof AuthResultPage) {
            titleBar.setStepStatus(11, 10);
        }
    }

    public static void dismissLoading(Auth66PhotoActivity activity) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onFailure(String ermsg) {
        LoadingDialog.hideLoading();
        // Posting through uiHandler shows the error dialog on that handler's thread.
        uiHandler.post(new DialogTask(Auth66PhotoActivity.this, ermsg, null, null, null, null, true, false));
    }

    @Override
    public void onSuccess(String pic) {
        ((LoadingDialog) LoadingDialog.with(this).setMessage(getString(R.string.wa_loading_default))).showLoading();
        postAuth(pic);

    }

    private void postAuth(String img64) {
        IDAuthApplResp applResp = this.applResp;
        String reqUri = "https://auth.example/enc/apiauth/idauthbadge";
        PhotoCallback lvdtCallback = new PhotoCallback(Auth66PhotoActivity.this);

        IDAuthBageDataBean auth64ReqBean = new IDAuthBageDataBean();
        IDAuthBageDataBean.AuthData authData = new IDAuthBageDataBean.AuthData();

        // The ID info comes from the application response, and no read image is set because no
        // card is read.
        authData.setIdInfo(applResp.getIdInfo());
        authData.setPortrait(img64);
        auth64ReqBean.setAuthData(authData);

        auth64ReqBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        auth64ReqBean.setAuthorizInfo(applResp.getAuthorizInfo());
        auth64ReqBean.setCollectionInfo(AuthHelper.buildCollectionInfo());

        AuthHelper.postAuth(this, reqUri, auth64ReqBean, IDAuthBadgeResp.class, lvdtCallback);
    }

    /**
     * Returns the value it was given, so a caller can set the flag inside an expression.
     */
    public static boolean setUserCancelled(Auth66PhotoActivity activity, boolean canced) {
        activity.userCancelled = canced;
        return canced;
    }

    public static boolean setInterrupted(Auth66PhotoActivity activity, boolean interrupted) {
        activity.interrupted = interrupted;
        return interrupted;
    }

    public static void exitFlow(Auth66PhotoActivity auth64PhoWebActivity) {
        auth64PhoWebActivity.showExitConfirm();
    }

    /**
     * The cancelled flag wins over interrupted, giving 10000 if both are set. With neither flag
     * set, the base-class code and message are sent.
     */
    public View.OnClickListener resultClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (userCancelled) {
                AuthHelper.sendAuthResult(certToken, 10000);
            } else if (interrupted) {
                AuthHelper.sendAuthResult(certToken, 10004);
            } else {
                AuthHelper.sendAuthResult(certToken, defaultErrorCode, defaultErrorMessage);
            }
            finish();
        }
    };
    /**
     * Interruption is ignored here: the code is 10000 if cancelled and 10005 otherwise, and the
     * activity then finishes.
     */
    public View.OnClickListener exitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (userCancelled) {
                AuthHelper.sendAuthResult(certToken, 10000);
            } else {
                AuthHelper.sendAuthResult(certToken, 10005);
            }
            finish();
        }
    };
}
