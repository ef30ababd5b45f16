/*
 * Starts liveness detection after a safety check and forwards the outcome to overridable hooks.
 * startSafetyCheck shows a loading dialog; on success it calls launchLvdt, which runs startLvdt,
 * and most failures report the error and finish. startLvdt either opens the camera activity
 * configured through the LivenessManager singleton, within retry limits, or uses a bound
 * SilentLvdtService. Results return through onData and onFailure, which call onLivenessResult,
 * onError or onErrorMessage. release unbinds the service and clears the singleton's listener,
 * config and pending messages before the base cleanup.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.auth.core.AuthHelper;
import app.config.AppConfig;
import app.auth.LivenessCallback;
import app.auth.callback.LvdtCallback;
import app.auth.ui.listener.LvdtServiceConnection;
import app.keyboard.Logger;
import app.face.capture.LivenessManager;
import app.face.capture.SafetyChecker;
import app.face.capture.SilentLivenessLauncher;
import app.ui.dialog.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.widget.Toast;

import cn.lansatec.libproject.LiveStartActivity;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.senseid.SilentLvdtService;

/**
 * Base for pages that run liveness detection, either the lansaTec activity or the silent service,
 * chosen by AppConfig.lvdtType.
 */
public abstract class BaseLvdtActivity extends BasePageActivity implements LvdtCallback {
    public ServiceConnection serviceConnection;
    public LivenessCallback livenessCallback;

    @Override
    public void release() {
        // Nulling the connection after unbinding keeps the second release pass from unbinding
        // again, which unbindService would reject.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        // The LivenessManager singleton outlives this page, so its listener, config and queued
        // handler messages are cleared and no later event reaches this page through them.
        LivenessManager manager = LivenessManager.getInstance();
        manager.listener = null;
        manager.config = null;
        manager.mainHandler.removeCallbacksAndMessages(null);
        super.release();
    }

    public void startSafetyCheck() {
        ((LoadingDialog) LoadingDialog.create(this).setMessage(getString(R.string.wa_safety_checking_init))).display();
        SafetyChecker safetyChecker = SafetyChecker.SafetyCheckerHolder.instance;
        // This callback replaces any earlier one on the shared checker. Both outcomes are posted
        // to uiHandler so dialogs and navigation run on the main looper.
        safetyChecker.callback = new SafetyChecker.SafetyCheckListener() {
            @Override
            public void onSuccess() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissCurrent();
                        launchLvdt(BaseLvdtActivity.this);
                    }
                });

            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissCurrent();
                        // The two listed startup-failure messages only show a cancelable dialog
                        // and keep the page open; any other failure sends errorCode and errorMsg
                        // to both result channels and finishes.
                        switch (errorMsg) {
                            case "安全检测启动失败(0x17)":
                            case "安全检测启动失败(0x18)":
                                showDialog(errorMsg, null, null, null, null, false, true);
                                break;
                            default:
                                AuthHelper.sendAuthResult("", errorCode, errorMsg);
                                AuthHelper.sendNiaAuthResult("",errorCode,errorMsg);
                                finish();
                                break;
                        }
                    }
                });
            }
        };
        safetyChecker.checkSafety();
    }

    public static void launchLvdt(BaseLvdtActivity activity) {
        activity.startLvdt();
    }

    public final void startLvdt() {
        switch (AppConfig.lvdtType) {
            case "lansaTec": {
                Logger.e("start lansaTec lvdt");
                LivenessManager manager = LivenessManager.getInstance();
                manager.listener = BaseLvdtActivity.this;
                int facingType = AppConfig.frontCamera ? 1 : 0;
                // More than 3 retries fails with -3; a start within 2000 ms of the last one fails
                // with -4. Example: last start at time T, a call at T+1500 gives -4, and a call at
                // T+2500 records the new time and launches. Both failures clear the listener
                // afterwards.
                if (LivenessManager.retryCount > 3) {
                    onFailure(-3, null);
                    manager.listener = null;
                } else if (System.currentTimeMillis() - LivenessManager.lastRetryTime < 2000L) {
                    // The listener was set to this page just above, so -4 reaches this page's
                    // onFailure.
                    LvdtCallback listener = manager.listener;
                    if (listener != null) {
                        listener.onFailure(-4, null);
                        manager.listener = null;
                    }
                } else {
                    LivenessManager.lastRetryTime = System.currentTimeMillis();
                    // An existing config is adjusted: a front camera gives facing 1 with
                    // AppConfig.actionCount actions, a back camera gives facing 0 with 0 actions.
                    // A missing config is built by initConfig without these two calls.
                    if (manager.config == null) {
                        manager.initConfig();
                    } else {
                        manager.config.facing(facingType).actionCount(facingType != 0 ? AppConfig.actionCount : 0);
                    }
                    manager.config.startActivty(BaseLvdtActivity.this, LiveStartActivity.class);
                    // Turns off the transition animation into the launched activity.
                    BaseLvdtActivity.this.overridePendingTransition(0, 0);
                }
                break;
            }
            case "silent": {
                Logger.e("start silent lvdt");
                // With both a callback and a connection present, the launcher starts at once.
                // Otherwise any old connection is unbound and a new LvdtServiceConnection binds
                // SilentLvdtService, with BIND_AUTO_CREATE creating it if needed.
                if (livenessCallback != null && serviceConnection != null) {
                    SilentLivenessLauncher.getInstance().startLiveness(BaseLvdtActivity.this);
                } else {
                    Intent intent = new Intent(BaseLvdtActivity.this, SilentLvdtService.class);
                    if (serviceConnection != null) {
                        unbindService(serviceConnection);
                    }
                    serviceConnection = new LvdtServiceConnection(BaseLvdtActivity.this);
                    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
                break;
            }
            default: {
                // An unknown lvdtType reports 10006 to both result channels and closes the page.
                AuthHelper.sendAuthResult("", 10006, getString(R.string.wa_wrong_lvdt_type));
                AuthHelper.sendNiaAuthResult("", 10006, getString(R.string.wa_wrong_lvdt_type));
                finish();
                break;
            }
        }
    }

    @Override
    public void onData(byte[] data, String sdkAppId) {
        // The same array is passed as both images and video.
        onLivenessResult(data, data, sdkAppId);
    }

    public void onLivenessResult(byte[] images, byte[] video, String sdkAppId) {
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // -3 and -4 come from the retry limits in startLvdt with a null message, so they show a
        // toast with the code and then reach onError.
        if (errorCode == -4 || errorCode == -3) {
            Toast.makeText(BaseLvdtActivity.this, getString(R.string.wa_lansatec_retry_too_much, errorCode), Toast.LENGTH_LONG).show();
        }
        if (TextUtils.isEmpty(msg)) {
            onError(errorCode);
        } else {
            onErrorMessage(errorCode, msg);
        }
    }

    public void onError(int errorCode) {
    }

    public void onErrorMessage(int errorCode, String errorMsg) {
    }
}
