/*
 * Shows the OTG warning dialog on a cloud decode page, but only on devices that AuthHelper reports
 * as restricted; other devices get no dialog. The dialog's confirm action starts the top-level
 * system Settings screen from the activity, and the page stays open.
 */
package app.auth.ui.listener;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.auth.core.AuthHelper;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseCloudDecodeActivity;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;

/**
 * 云解码页面回调：OTG警告显示监听。
 * 作用：受限设备上弹出OTG警告，确认后跳转系统设置。
 */
public class CloudDecodeOtgListener implements BasePageActivity.OtgWarningListener {
    public final BaseCloudDecodeActivity activity;

    public CloudDecodeOtgListener(BaseCloudDecodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showOtgWarning() {
        // The check runs on every call, so the dialog can appear each time the page asks for the
        // warning.
        if (AuthHelper.isRestrictedDevice()) {
            activity.showDialog(activity.getString(R.string.wa_otg_warning), null, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }
                    }, null, true, true);
        }
    }
}
