/*
 * Reacts to the framework's activity-resume broadcast. It asks the ConfigService, when the
 * micro-application context provides one, to reload its configuration. It then reports device
 * activity through MPLogger on every resume except the first one seen in the process.
 */
package com.mpaas.mpaasadapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mpaasadapter.api.MPLogger;

public class ConfigUpdateBroadCastReceiver extends BroadcastReceiver {
    /**
     * Static, so the flag is shared by all receiver instances and is reset only when the process
     * restarts.
     */
    private static boolean firstResume = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.alipay.mobile.framework.ACTIVITY_RESUME".equals(action)) {
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            // The service lookup can return null; then the config reload is skipped but the
            // reporting step still runs.
            if (configService != null) {
                configService.loadConfig();
            }
            try {
                if (firstResume) { //首次 resume 不上报
                    firstResume = false;
                } else {
                    MPLogger.getInstance().reportDeviceActive();
                }
            } catch (Throwable e) {
                // Any Throwable from reporting is logged and swallowed, so onReceive always
                // returns normally.
                LoggerFactory.getTraceLogger().error("ConfigUpdateBroadCastReceiver", e);
            }
        }
    }
}
