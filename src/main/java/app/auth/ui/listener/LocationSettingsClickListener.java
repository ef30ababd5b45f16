/*
 * Opens the system location settings when clicked.
 */
package app.auth.ui.listener;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.auth.core.AuthHelper;

import cn.obdavio.sdk.wiiauth.base.BaseActivity;

/**
 * 跳转位置设置点击监听。
 * 作用：用户点击后跳转系统位置设置页面。
 */
public class LocationSettingsClickListener implements View.OnClickListener {

    /**
     * The activity argument is ignored, and nothing is stored.
     */
    public LocationSettingsClickListener(BaseActivity activity) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an activity from the application context, not from an activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        AuthHelper.appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
