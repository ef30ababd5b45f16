/*
 * Runs a three-step check: read the ID card, take a face photo, then post both to the badge
 * endpoint. The base class decodes the card and calls onDecodeResult, which stores the card data
 * and image and shows the photo tips page. The photo taker reports back through onSuccess or
 * onFailure. onSuccess builds the request from the stored card data, the photo and the read image,
 * then posts it with a DecPhotoCallback. The title bar step follows the page on screen, and
 * leaving goes through the two click listeners, which report a code and finish.
 */
package cn.obdavio.sdk.wiiauth.activities;

import app.auth.core.AuthHelper;
import app.config.AppConfig;
import app.auth.flow.DecPhotoCallback;
import app.auth.flow.DecPhotoCameraClickListener;
import app.auth.sdk.kit.util.reader.DecodeResult;
import app.face.capture.PhotoTaker;
import app.ui.dialog.LoadingDialog;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.DialogTask;
import cn.obdavio.sdk.wiiauth.base.BaseCloudDecodeActivity;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthBageDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.obdavio.sdk.wiiauth.page.TakePictureTipsPage;

/**
 * 个人身份认证
 */
public class Auth66DecAndPhotoActivity extends BaseCloudDecodeActivity implements PhotoTaker.PhotoListener {

    /**
     * Set by validateIntent, which returns false when parsing fails. postAuthForResult relies on
     * this value being non-null.
     */
    public IDAuthApplResp applResp;

    public TakePictureTipsPage takePictureTipsPage;
    public PhotoTaker photoHelper;

    public String certToken;
    /**
     * These flags are written through the static setters and read only by the two click listeners.
     */
    public boolean userCancelled = false;
    public boolean interrupted = false;

    /**
     * These hold the decode output between onDecodeResult and onSuccess, so a decode must come
     * before the photo upload.
     */
    public DecodeResult readResult;
    public String readImg;

    @Override
    public void initData() {
        super.initData();
        if (AppConfig.hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            Resources resources = titleBar.getResources();
            titleBar.setStepTitles(resources.getText(R.string.wa_label_read_idcard).toString(),
                    resources.getText(R.string.wa_get_face).toString(),
                    resources.getText(R.string.wa_label_auth_result).toString());
            // The value 10 marks the step matching the shown page and 11 marks the others, as
            // onPageChanged shows. The card-read step starts as current.
            titleBar.setStepStatus(10, 11, 11);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFlow(Auth66DecAndPhotoActivity.this);
            }

        });
    }

    @Override
    public void release() {
        super.release();
        if (photoHelper != null) {
            photoHelper.release();
        }

        // Clearing the listeners drops their references to this activity after release.
        exitClickListener = null;
        resultClickListener = null;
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
            // Activity results reach the photo helper only when one exists.
            photoHelper.onActivityResult(requestCode, resultCode, data);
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
    public void onPageChanged(BasePage page) {
        if (AppConfig.hideTitleBar) {
            return;
        }
        //UI控制
        if (page instanceof ReadIdCardBlePage) {
            titleBar.setStepStatus(10, 11, 11);
        } else if (page instanceof TakePictureTipsPage) {
            titleBar.setStepStatus(11, 10, 11);
        } else if (page instanceof LvdtSuccPage) {
            // The success page shares the face step with the photo tips page, so both set the
            // middle step as current.
            titleBar.setStepStatus(11, 10, 11);
        } else if (page instanceof AuthResultPage) {
            titleBar.setStepStatus(11, 11, 10);
        }
    }

    public static void dismissLoading(Auth66DecAndPhotoActivity nhActivity) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onDecodeResult(DecodeResult decodeResult, String img64, String staffNo) {
        this.readResult = decodeResult;
        this.readImg = img64;
        LoadingDialog.hideLoading();

        // The tips page is created once and reused if another decode result arrives.
        if (takePictureTipsPage == null) {
            takePictureTipsPage = new TakePictureTipsPage(Auth66DecAndPhotoActivity.this);
            takePictureTipsPage.setBtnClickListener(new DecPhotoCameraClickListener(Auth66DecAndPhotoActivity.this));
        }
        showPage(takePictureTipsPage, true);
    }

    @Override
    public void onFailure(String errmsg) {
        LoadingDialog.hideLoading();
        // Posting through uiHandler shows the error dialog on that handler's thread, wherever
        // onFailure was called from.
        uiHandler.post(new DialogTask(Auth66DecAndPhotoActivity.this, errmsg, null, null, null, null, true, false));
    }

    @Override
    public void onSuccess(String pic) {
        ((LoadingDialog) LoadingDialog.with(this).setMessage(getString(R.string.wa_loading_default))).showLoading(); //开始上传数据
        // Converts the decode result stored by onDecodeResult into the request's card info.
        IdInfoEntity idInfoEntity = AuthHelper.toIdInfo(readResult);
        postAuthForResult(idInfoEntity, pic, readImg);
    }

    /**
     * 通过拍照识别
     */
    private void postAuthForResult(IdInfoEntity idInfoEntity, String faceImg, String readImg) {
        IDAuthApplResp applResp = this.applResp;
        String reqUri = "https://auth.example/enc/apiauth/idauthbadge";
        DecPhotoCallback lvdtCallback = new DecPhotoCallback(Auth66DecAndPhotoActivity.this);

        IDAuthBageDataBean auth66ReqBean = new IDAuthBageDataBean();
        IDAuthBageDataBean.AuthData authData = new IDAuthBageDataBean.AuthData();

        authData.setIdInfo(idInfoEntity);
        authData.setPortrait(faceImg);
        authData.setReadImg(readImg);
        auth66ReqBean.setAuthData(authData);

        // The request joins the card info, the portrait and the read image with a new verify-info
        // bean, the authorization info from applResp and the collection info.
        auth66ReqBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        auth66ReqBean.setAuthorizInfo(applResp.getAuthorizInfo());
        auth66ReqBean.setCollectionInfo(AuthHelper.buildCollectionInfo());

        AuthHelper.postAuth(this, reqUri, auth66ReqBean, IDAuthBadgeResp.class, lvdtCallback);
    }

    /**
     * Returns the value it was given, so a caller can set the flag inside an expression.
     */
    public static boolean setUserCancelled(Auth66DecAndPhotoActivity activity, boolean canced) {
        activity.userCancelled = canced;
        return canced;
    }

    public static boolean setInterrupted(Auth66DecAndPhotoActivity activity, boolean interrupted) {
        activity.interrupted = interrupted;
        return interrupted;
    }

    public static void exitFlow(Auth66DecAndPhotoActivity auth66DecAndPhotoActivity) {
        auth66DecAndPhotoActivity.showExitConfirm();
    }

    /**
     * The cancelled flag is checked first, so if both flags are set the code is 10000. With
     * neither flag set, the base-class code and message are sent, for example 10003 with its
     * message.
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
     * Interruption is ignored here: the code is 10000 if cancelled and 10005 otherwise.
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
