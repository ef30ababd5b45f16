/*
 * Base for pages that read an ID card through a CloudDecodeController, shown on a
 * ReadIdCardBlePage. initViews creates the controller with a callback that turns its events into
 * loading indicators, dialogs, result codes and finish calls, and passes decode results to the
 * subclass's onDecodeResult. release runs the base cleanup first, then stops the controller's
 * session, card reader, BLE service binding and worker executor. onResume points the bound BLE
 * service back at the controller's listeners, and onActivityResult restarts decoding when a
 * started screen returns OK.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.auth.core.AuthHelper;
import app.auth.ui.listener.CloudDecodeClickListener;
import app.auth.ui.listener.CloudDecodeOtgListener;
import app.face.capture.CloudDecodeController;
import app.auth.sdk.kit.util.reader.DecodeResult;
import app.auth.sdk.kit.util.reader.device.CardReader;
import app.auth.sdk.kit.util.reader.error.DecodeException;
import app.auth.sdk.kit.util.reader.session.DecodeSession;
import app.ui.dialog.LoadingDialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;

import java.util.concurrent.TimeUnit;

public abstract class BaseCloudDecodeActivity extends BasePageActivity {
    public ReadIdCardBlePage idCardPage;
    public CloudDecodeController decodeController;

    @Override
    public void initViews() {
        decodeController = new CloudDecodeController(this, new CloudDecodeController.DecodeCallback() {
            @Override
            public void onDecodeResult(DecodeResult res, String srcPhoto, String compress) {
                BaseCloudDecodeActivity.this.onDecodeResult(res, srcPhoto, compress);
            }

            @Override
            public void onDecodeError(String tip) {
                // The loading indicator is dismissed so only the error dialog remains on screen.
                LoadingDialog.dismissCurrent();
                showDialog(tip, null, null, null, null, false, false);
            }

            @Override
            public void onNoBleDevice() {
                // The positive action reports code 10010 with the same hint text and then closes
                // the page.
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
                showDialog("请打开定位服务", null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Sends the user to the system location settings screen, started for a
                        // result.
                        startActivityForResult(intent, 10012);
                    }
                }, null, true, true);
            }

            @Override
            public void onLoading(String s) {
                showLoading(s);
            }

            @Override
            public void onInitFailed() {
                showDialog(getString(R.string.wa_cloud_decode_init_fail), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Init failure reports code 10003 with the same text before finishing.
                        AuthHelper.sendDecodeResult(10003, getString(R.string.wa_cloud_decode_init_fail), null);
                        finish();
                    }
                }, null, false, false);
            }
        });
        // An idCardPage already set is reused; only a newly built one gets the
        // CloudDecodeClickListener.
        if (idCardPage == null) {
            idCardPage = new ReadIdCardBlePage(this);
            idCardPage.setBtnListener(new CloudDecodeClickListener(this));
        }
        showPage(idCardPage, false, new CloudDecodeOtgListener(this));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void release() {
        // Base cleanup runs before the controller is marked released and its session, transport,
        // reader, binding and executor are closed, in that order.
        super.release();
        if (decodeController != null) {
            decodeController.released = true;
            DecodeSession session = decodeController.session;
            if (session != null) {
                try {
                    if (false) {
                        throw (DecodeException) null;
                    }
                    session.stop();
                    decodeController.session.transport.close();
                } catch (DecodeException e) {
                    e.printStackTrace();
                }
            }
            CardReader cardReader = decodeController.cardReader;
            if (cardReader != null) {
                cardReader.release();
            }
            // unbindService throws when the connection is not bound, so the call is wrapped;
            // bleService is then nulled, so a later release pass skips the unbind.
            if (decodeController.bleService != null && decodeController.contextRef.get() != null) {
                try {
                    decodeController.contextRef.get().unbindService(decodeController.serviceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                decodeController.bleService = null;
            }
            try {
                // shutdown lets running tasks finish. The calling thread then waits up to 300 ms,
                // and shutdownNow interrupts whatever is still running; it is also called if the
                // wait itself is interrupted.
                decodeController.executor.shutdown();
                if (!decodeController.executor.awaitTermination(300L, TimeUnit.MILLISECONDS)) {
                    decodeController.executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                decodeController.executor.shutdownNow();
            }
        }
    }

    /**
     * Receives each decode result with its srcPhoto and compress strings, called from the
     * controller callback set in initViews.
     */
    public abstract void onDecodeResult(DecodeResult res, String srcPhoto, String compress);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK the controller is restarted, and decoding starts 200 ms later through uiHandler.
        if (requestCode == 10013) {
            if (resultCode == RESULT_OK) {
                if (decodeController != null) {
                    decodeController.restart();
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        decodeController.startDecode();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (decodeController != null) {
            // Each time the page resumes, the bound BLE service's state and data listeners are set
            // again to this controller's listeners; nothing changes until a service is bound.
            BleNfcDeviceService bleService = decodeController.bleService;
            if (bleService != null) {
                bleService.stateListener = decodeController.stateListener;
                bleService.dataListener = decodeController.dataListener;
            }
        }
    }
}
