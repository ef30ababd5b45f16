/*
 * Shows the OTG warning dialog for the BLE page, but only on devices that AuthHelper reports as
 * restricted; on other devices the call does nothing. Confirming the dialog launches the system
 * Settings screen from the activity, and this listener does not finish the page.
 */
package app.auth.gaauth.callback;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.auth.core.AuthHelper;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.GaAuth79BleActivity;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;

/**
 * GaAuth79页面回调：OTG警告显示监听。
 * 作用：检查到受限设备时弹出OTG警告对话框，引导跳转设置。
 */
public class GaAuth79OtgListener implements BasePageActivity.OtgWarningListener {

    public final GaAuth79BleActivity activity;

    public GaAuth79OtgListener(GaAuth79BleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showOtgWarning() {
        if (AuthHelper.isRestrictedDevice()) {
            activity.showDialog(activity.getString(R.string.wa_otg_warning), null, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_SETTINGS opens the top-level Settings screen, not a screen
                            // for a specific setting.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }
                    }, null, true, true);
        }
    }
}
