/*
 * Runs a three-step flow: read the ID card over Bluetooth, enter an authorization code, then
 * capture a portrait. initViews builds a CloudDecodeController whose callbacks route each outcome.
 * A decoded card is stored in authData and moves the flow to the code page. Decode errors, a
 * missing device, disabled location or a failed initialization each show a dialog, and some of
 * these report a decode result and finish. On the code page, the next action stores the code,
 * advances the title bar and starts liveness when permissions are granted. release tears down the
 * controller's service binding and its executor.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import app.auth.core.AuthHelper;
import app.auth.sdk.impl.listener.NextListener;
import app.auth.gaauth.callback.GaAuth79ClickListener;
import app.auth.gaauth.callback.GaAuth79OtgListener;
import app.face.capture.CloudDecodeController;
import app.ui.dialog.LoadingDialog;
import app.auth.sdk.kit.util.reader.DecodeResult;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.DialogTask;
import cn.obdavio.sdk.wiiauth.base.LoadingTask;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.page.InputRzmPage;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;

public class GaAuth79BleActivity extends GaAuthBaseActivity {
    public InputRzmPage rzmPage;
    public ReadIdCardBlePage bleReadPage;
    /**
     * Created in initViews and torn down in release.
     */
    public CloudDecodeController bleController;

    @Override
    public void onPageChanged(BasePage page) {

    }

    @Override
    public void initViews() {
        super.initViews();
        bleController = new CloudDecodeController(this, new CloudDecodeController.DecodeCallback() {
            @Override
            public void onDecodeResult(DecodeResult info, String bmp, String id) {
                // The card data is stored in authData before the code page is shown, so the later
                // steps already have it.
                authData.setIdInfo(AuthHelper.toIdInfo(info));
                refreshRzmInput(GaAuth79BleActivity.this);
            }

            @Override
            public void onDecodeError(String message) {
                // Closes the loading dialog, then posts a DialogTask carrying the error message to
                // the UI handler.
                dismissLoading(GaAuth79BleActivity.this);
                GaAuth79BleActivity activity = GaAuth79BleActivity.this;
                activity.uiHandler.post(new DialogTask(activity, message, null, null, null, null, false, false));
            }

            @Override
            public void onNoBleDevice() {
                // The confirm action reports code 10010 with the same hint text and then finishes
                // the activity.
                showDialog(getString(R.string.wa_hint_no_ble_yct), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthHelper.sendDecodeResult(10010, getString(R.string.wa_hint_no_ble_yct), null);
                        finish();
                    }
                }, null, false, false);
            }

            @Override
            public void onLocationDisabled() {
                GaAuth79BleActivity activity = GaAuth79BleActivity.this;
                // Opens the system location settings for a result with request code 10012; the
                // dialog that offers this is posted through the UI handler.
                View.OnClickListener settingsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 10012);
                    }
                };
                activity.uiHandler.post(new DialogTask(activity, "请打开定位服务", null, null,
                        settingsListener, null, true, true));
            }

            @Override
            public void onInitFailed() {
                // The confirm action reports code 10003 with the initialization failure text and
                // then finishes.
                showDialog(getString(R.string.wa_cloud_decode_init_fail), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthHelper.sendDecodeResult(10003, getString(R.string.wa_cloud_decode_init_fail), null);
                        finish();
                    }
                }, null, false, false);
            }

            @Override
            public void onLoading(String message) {
                // Progress messages are routed through showErrorMessage, which posts a LoadingTask
                // carrying the message.
                showErrorMessage(GaAuth79BleActivity.this, message);
            }
        });

        // The read page and its button listener are created only once; showPage also receives a
        // GaAuth79OtgListener for this activity.
        if (bleReadPage == null) {
            bleReadPage = new ReadIdCardBlePage(this);
            bleReadPage.setBtnListener(new GaAuth79ClickListener(this));
        }
        showPage(bleReadPage, false, new GaAuth79OtgListener(this));
    }

    @Override
    public void initData() {
        super.initData();
        titleBar.setStepTitles(getString(R.string.wa_label_read_idcard), getString(R.string.wa_label_check_rzm), getString(R.string.wa_label_capture_portrait));
        // Three steps are shown, and the first one, reading the card, starts with status 10.
        titleBar.setStepStatus(10, 11, 11);
    }

    public final void showRzmInput() {
        if (rzmPage == null) {
            rzmPage = new InputRzmPage(this);
            rzmPage.setTips(getString(R.string.wa_input_eight_rzm));
        }
        rzmPage.singleStep = true;
        rzmPage.backButton.setEnabled(false);
        rzmPage.backButton.setVisibility(View.GONE);
        rzmPage.setNextListener(new NextListener() {
            @Override
            public void onNext(Object result) {
                String authCode = (String) result;
                authData.setAuthCode(authCode);
                // Once the code is accepted, status 10 moves to the third step, the portrait
                // capture.
                titleBar.setStepStatus(11, 11, 10);
                if (requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    startLvdt();
                }
            }
        });
        rzmPage.setKeyboard(customKeyboard);
        // Status 10 moves to the second step while the code page is showing.
        titleBar.setStepStatus(11, 10, 11);
        showPage(rzmPage, true);
    }

    @Override
    public void onBackPressed() {
        if (customKeyboard != null && customKeyboard.visible) {
            customKeyboard.hide();
            return;
        }
        showExitDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10013 with RESULT_OK is handled here. The controller is restarted, and
        // decoding starts again 200 ms later through the UI handler.
        if (requestCode == 10013 && resultCode == RESULT_OK) {
            if (bleController != null) {
                bleController.restart();
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleController.startDecode();
                }
            }, 200L);
        }
    }

    @Override
    public void release() {
        super.release();
        if (bleController != null) {
            // The controller is marked as released before it is stopped.
            bleController.released = true;
            bleController.stop();
            // release() runs again at onDestroy, so the service is unbound once and then cleared.
            if (bleController.bleService != null) {
                unbindService(bleController.serviceConnection);
                bleController.bleService = null;
            }
            // The controller's executor is shut down last, after the service has been unbound.
            bleController.executor.shutdown();
        }
    }

    /**
     * Ignores its activity argument and dismisses the current loading dialog.
     */
    public static void dismissLoading(GaAuth79BleActivity activity) {
        LoadingDialog.dismissCurrent();
    }

    /**
     * Posts the message as a LoadingTask on the activity's UI handler.
     */
    public static void showErrorMessage(GaAuth79BleActivity activity, String message) {
        activity.uiHandler.post(new LoadingTask(activity, message));
    }

    /**
     * Opens the code page through the instance method showRzmInput.
     */
    public static void refreshRzmInput(GaAuth79BleActivity activity) {
        activity.showRzmInput();
    }
}
