/*
 * Starts the mPaaS services at app launch. init runs these steps in order: it gets the logger
 * instance, preloads the security guard by reflection, triggers the monitor, fires the hot patch
 * once, sets up push with the manifest's appkey and registers the framework adapter. Failures in
 * the security guard, hot patch and metadata steps are only logged as warnings. reportActive works
 * apart from init and reports device activation, then uploads logs on a new background thread.
 */
package com.melrerex.gzmetro.mpaas;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.HotPatchUtils;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.pushsdk.AliPushInterface;
import com.mpaas.mpaasadapter.api.FrameworkAdapter;
import com.mpaas.mpaasadapter.api.MPLogger;
import com.mpaas.mpaasadapter.api.MPMonitor;

import java.lang.reflect.Method;

public class MPaaSInit {
	
	private static final String TAG = "MPaaSInit";
	
	/**
	 * Cleared after the first trigger succeeds, so later init calls in the same process skip it.
	 * It stays true if trigDynamicRelease throws, so the next call tries again.
	 */
	private static boolean mTrigHotPatch = true;
	
	private static void preLoadSecurityGuard(){

		Class<?> sgManagerCls ;
		try {
			// Loaded by name so the class need not be present at compile time. Any Throwable,
			// including ClassNotFoundException when the library is absent, is only logged.
			sgManagerCls = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
			Method getInstance= sgManagerCls.getDeclaredMethod("getInstance", Context.class);			
			// getInstance is static, so invoke gets null as its target and the application context
			// as its single argument.
			getInstance.invoke(null,LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().warn("ClientServicesLoader", "init securityguard error",e);
		}
		
	}
	
	private static void initHotpatch(Application application) {
        try {
            if(mTrigHotPatch) {
                HotPatchUtils.trigDynamicRelease(application, true, true, StartTiming.WHEN_START);
                mTrigHotPatch = false;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }

    }
    public static void init(Application application) {
        MPLogger.getInstance();
        
        preLoadSecurityGuard();

        MPMonitor.triggerMonitor(application);
        
        initHotpatch(application);

        initPush(application);

        FrameworkAdapter.getInstance().registerFrameworkAdater(application);
    }

    private static void initPush(Application application) {
        // If the manifest has no appkey entry, or reading it fails, null is passed as the key.
        AliPushInterface.init(application, getStringValueFromMetaData(application, "appkey"));
    }

    /**
     * 从manifest里面读取key
     *
     * @param context
     * @param key
     * @return
     */
    private static String getStringValueFromMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required for metaData to be filled in. Without it ai.metaData is
            // null and the method returns null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                // getString returns null when the stored value is not a String. For example, a
                // purely numeric android:value is stored as an integer.
                return ai.metaData.getString(key);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
        return null;
    }

    /**
     * 上报设备激活信息和立即上传日志
     */
    public static void reportActive() {

        // Each call starts a new thread, so the activation report and the upload stay off the
        // caller's thread.
        new Thread(new Runnable(){

            @Override
            public void run() {
                MPLogger.getInstance().reportDeviceActive();
                MPLogger.getInstance();
                MPLogger.uploadLogImmediately();
            }

        }).start();

    }
}
