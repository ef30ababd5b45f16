/*
 * Click handler that stops the cloud decode page's controller when one is set; when no controller
 * is set, the click does nothing.
 */
package app.auth.ui.listener;

import android.view.View;

import app.face.capture.CloudDecodeController;

import cn.obdavio.sdk.wiiauth.base.BaseCloudDecodeActivity;

/**
 * 云解码页面点击监听。
 * 作用：点击时停止当前解码控制器。
 */
public class CloudDecodeClickListener implements View.OnClickListener {
    public final BaseCloudDecodeActivity activity;

    public CloudDecodeClickListener(BaseCloudDecodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CloudDecodeController controller = activity.decodeController;
        if (controller != null) controller.stop();
    }
}
