/*
 * Click handler for the BLE page that stops the page's cloud decode controller, if one exists,
 * when any view it is attached to is clicked.
 */
package app.auth.gaauth.callback;

import android.view.View;

import app.face.capture.CloudDecodeController;

import cn.obdavio.sdk.wiiauth.activities.ga_auth.GaAuth79BleActivity;

/**
 * GaAuth79页面点击监听。
 * 作用：点击时停止当前控制器。
 */
public class GaAuth79ClickListener implements View.OnClickListener {

    public final GaAuth79BleActivity activity;

    public GaAuth79ClickListener(GaAuth79BleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CloudDecodeController controller = activity.bleController;
        // bleController may be null, in which case the click does nothing.
        if (controller != null) {
            controller.stop();
        }
    }
}
