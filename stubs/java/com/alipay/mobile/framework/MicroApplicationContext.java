/*
 * Stand-in for the mPaaS framework's MicroApplicationContext (com.alipay.mobile, mPaaS not served):
 * the application and the framework's services, looked up by class name (config and upgrade
 * check; see their stand-ins).
 */
package com.alipay.mobile.framework;

import android.content.Context;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;

import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {

    private final Map<String, Object> mServices = new HashMap<>();

    MicroApplicationContext() {
        mServices.put(ConfigService.class.getName(), new ConfigService());
        mServices.put(MPaaSCheckVersionService.class.getName(), new MPaaSCheckVersionService());
    }

    /** The running application, as the framework would hold it. */
    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public Object findServiceByInterface(String className) {
        return mServices.get(className);
    }
}
