/*
 * Base page for portrait-capture authentication. initViews sets up the step title bar and back
 * button, and once camera and storage permissions are held it starts the safety check. A liveness
 * result shows the captured portrait, and an error shows a fail page whose button restarts the
 * safety check. Subclasses submit the portrait, set certToken, authSucceeded and networkError,
 * then call showAuthResult. showAuthResult either shows the result page or reports at once through
 * resultClickListener and finishes.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import app.auth.core.AuthHelper;
import app.config.AppConfig;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;

/**
 * 人像采集认证页的基类（身份认证 Auth66Activity、网证认证 AuthNia66Activity）：
 * 安全检测后启动活体检测，采集成功时显示人像并交给子类的 onLvdtResult 提交，
 * 子类拿到应答后用 showAuthResult 显示结果页（或直接回传结果）。
 */
public abstract class BaseLvdtAuthActivity extends BaseLvdtActivity {
    public String certToken;
    /**
     * Together with networkError, selects the result code that resultClickListener reports.
     * Subclasses set both before showAuthResult.
     */
    public boolean authSucceeded = false;
    public boolean networkError = false;
    public LvdtFailPage failPage;

    @Override
    public void initViews() {
        super.initViews();
        if (AppConfig.hideTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setStepTitleRes(R.string.wa_label_capture_portrait, R.string.wa_label_auth_result);
            titleBar.setStepStatus(10, 11);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When requestPermissions returns false, the safety check starts only from
        // onPermissionsGranted.
        if (requestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSafetyCheck();
        }
    }

    @Override
    public void onPermissionsGranted() {
        startSafetyCheck();
    }

    @Override
    public void onPageChanged(BasePage page) {
        if (!AppConfig.hideTitleBar) {
            // The two status values swap on the result page: (11, 10) for AuthResultPage and (10,
            // 11) for any other page.
            titleBar.setStepStatus(page instanceof AuthResultPage ? 11 : 10, page instanceof AuthResultPage ? 10 : 11);
        }
    }

    @Override
    public void onLivenessResult(byte[] images, byte[] video, String sdkAppId) {
        // Bridges the base class's liveness callback to onLvdtResult, which subclasses override to
        // submit the portrait.
        onLvdtResult(images, video, sdkAppId);
    }

    /**
     * 采集成功：显示采集到的人像。子类接着提交认证。
     */
    public void onLvdtResult(byte[] images, byte[] video, String extra) {
        LvdtSuccPage page = new LvdtSuccPage(this);
        // Only the images reach the page; video and extra are left to overriding subclasses.
        page.setAvatar(images);
        showPage(page);
    }

    @Override
    public void onError(int errorCode) {
        showFailPage(errorCode, null);
    }

    @Override
    public void onErrorMessage(int errorCode, String errorMsg) {
        showFailPage(errorCode, errorMsg);
    }

    /**
     * 采集失败页，按钮重新检测。
     */
    public final void showFailPage(int errorCode, String errorMsg) {
        // The fail page is built once and reused, and later failures reset it before the new tips
        // are set.
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.reset();
        }
        // Without a message, the tip is the text for code 10002 with the raw code appended, so
        // code 3 gives that text followed by "（3）".
        failPage.setFailTips(TextUtils.isEmpty(errorMsg) ? AuthHelper.getErrorMessage(10002) + "（" + errorCode + "）" : errorMsg);
        failPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSafetyCheck();
            }
        });
        showPage(failPage);
    }

    /**
     * 显示认证结果页；设置了直接回传时不显示，直接回传结果并结束。
     */
    public void showAuthResult(String resStr) {
        if (AppConfig.skipResultPage) {
            // A null view is passed, and resultClickListener never reads its argument.
            resultClickListener.onClick(null);
            return;
        }
        AuthResultPage page = new AuthResultPage(this);
        page.setAuth66Result(resStr);
        if (!authSucceeded) {
            // defaultErrorMessage is shown only when authentication did not succeed.
            page.setAuthFailReason(defaultErrorMessage);
        }
        page.setBtnListener(resultClickListener);
        showPage(page, true);
    }

    /**
     * 回传认证结果：通过为 10000，网络中断为 10004，其余为服务端给出的结果码与信息。
     */
    public View.OnClickListener resultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // authSucceeded takes precedence over networkError when both are set. Each branch
            // reports through both AuthHelper senders, and then the activity finishes.
            if (authSucceeded) {
                AuthHelper.sendAuthResult(certToken, 10000);
                AuthHelper.sendNiaAuthResult(certToken, 10000);
            } else if (networkError) {
                AuthHelper.sendAuthResult(certToken, 10004);
                AuthHelper.sendNiaAuthResult(certToken, 10004);
            } else {
                AuthHelper.sendAuthResult(certToken, defaultErrorCode, defaultErrorMessage);
                AuthHelper.sendNiaAuthResult(certToken, defaultErrorCode, defaultErrorMessage);
            }
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back does not leave directly: the confirmation dialog is given resultClickListener, so
        // leaving through it reports the current outcome and finishes, for example 10004 when
        // networkError is set.
        showDialog(getString(R.string.wa_exit_auth_flow), null, null, resultClickListener, null, true, true);
    }
}
