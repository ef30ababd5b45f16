/*
 * Runs device and process checks on SafetyChecker's pool and yields an ErrorCodeException as a
 * result object. Code 0 means every check passed, and code 110 is returned when JManager.a().f()
 * is false. Every other detection is thrown from a check method and reaches SafetyChecker wrapped
 * in an ExecutionException by the Future. The checks run in this order: debug and tracing (unless
 * skipSecurityCheck), root, hook frameworks, emulator, then the path and dual-install checks
 * (unless skipRuntimeCheck).
 */
package app.face.capture;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.text.TextUtils;

import app.auth.core.AuthHelper;
import app.auth.core.PathChecker;
import app.auth.core.RootChecker;
import app.auth.core.SystemPropertyReader;
import app.config.AppConfig;
import app.keyboard.ErrorCodeException;
import app.keyboard.Logger;

import cn.obdavio.sdk.wiiauth.util.JManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * @Description 检测安全环境
 */
public class SafetyCheckTask implements Callable<ErrorCodeException> {
    public SafetyCheckTask(SafetyChecker checker) {
    }

    @Override
    public ErrorCodeException call() throws ErrorCodeException {
        Logger.debug("checkStart thread: " + Thread.currentThread().getName());
        ErrorCodeException exception;
        // This failure is returned, not thrown, so SafetyChecker reads its message directly from
        // the result.
        if (!JManager.a().f()) {
            exception =  new ErrorCodeException(110, "资源校验失败（0x11）");
        } else {
            Context context = AuthHelper.appContext;
            if (!AppConfig.skipSecurityCheck) {
                checkSafetyEnvironment(context);
            }
            checkRoot();
            checkXposed();
            AuthHelper.isEmulator(AuthHelper.appContext, null);
            // Both branches return code 0. The flag only decides whether the path and dual-install
            // checks run.
            if (AppConfig.skipRuntimeCheck) {
                exception = new ErrorCodeException(0, null);
            } else {
                checkRuntimeEnvironment(AuthHelper.appContext);
                exception = new ErrorCodeException(0, null);
            }
        }
        return exception;
    }

    /**
     * 安全环境检测
     */
    private static void checkSafetyEnvironment(Context context) throws ErrorCodeException {
        // 1.应用是否可调试
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // The three checks throw the same 0x15 error, so only the log tag tells them apart.
            Logger.info("root 11111");
            throw new ErrorCodeException(110, "不安全的环境（0x15）");
        }

        // 2.是否连接调试器
        if (Debug.isDebuggerConnected()) {
            Logger.info("root 22222");
            throw new ErrorCodeException(110, "不安全的环境（0x15）");
        }

        // 3.TracerPid不为0说明进程被跟踪
        boolean traced = false;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/status"));
            String tracerPid;
            while (true) {
                String line = reader.readLine();
                // For a line like "TracerPid:\t1234", the text after the colon, trimmed, is
                // "1234", which is not "0", so the process counts as traced.
                if (line.contains("TracerPid")) {
                    tracerPid = line.substring(line.indexOf(":") + 1).trim();
                    break;
                }
                // A blank line before the TracerPid line leaves the value empty, and an empty
                // value counts as traced.
                if (TextUtils.isEmpty(line)) {
                    tracerPid = "";
                    break;
                }
            }
            reader.close();
            traced = !"0".equals(tracerPid);
        } catch (Exception e) {
            // 读取失败时视为未被跟踪
        }
        if (traced) {
            throw new ErrorCodeException(110, "不安全的环境（0x15）");
        }
    }

    /**
     * Root安全检测
     */
    private static void checkRoot() throws ErrorCodeException {
        // 1.ro.secure系统属性是否为0
        String secure = SystemPropertyReader.Holder.instance.get("ro.secure");
        // ro.secure equal to "0" is reported as an unsafe device (0x12).
        if (secure != null && "0".equals(secure)) {
            Logger.info("isRoot 111111111");
            throw new ErrorCodeException(110, "不安全的设备（0x12）");
        }

        // 2.系统环境的su命令所在路径是否存在
        String[] suPaths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        // Any single existing su binary is enough to fail the check.
        for (String suPath : suPaths) {
            if (new File(suPath).exists()) {
                Logger.info("isRoot 22222222");
                throw new ErrorCodeException(110, "不安全的设备（0x12）");
            }
        }
    }


    /**
     * xposed 安全检测
     */
    private static void checkXposed() throws ErrorCodeException {
        // 1.能加载XposedBridge并设置disableHooks说明存在Xposed
        try {
            // Reaching the throw below means XposedBridge was loadable and its disableHooks field
            // was found and set.
            Field disableHooks = ClassLoader.getSystemClassLoader()
                    .loadClass("de.robv.android.xposed.XposedBridge").getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            disableHooks.set(null, Boolean.TRUE);
            throw new ErrorCodeException(110, "不安全的设备（0x13）");
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            // 2.通过抛出异常检验堆栈信息内是否有xposed相关字样
            if (!RootChecker.Holder.instance.isSafe()) {
                try {
                    throw new Exception("gg");
                } catch (Exception stackException) {
                    // A freshly thrown exception records the current call chain, so hook framework
                    // classes wrapping this call appear among its frames.
                    for (StackTraceElement element : stackException.getStackTrace()) {
                        if (element.getClassName().contains("de.robv.android.xposed.XposedBridge")
                                || element.getClassName().contains("de.robv.android.xposed.XposedHelpers")
                                || element.getClassName().contains("com.saurik.substrate")
                                || element.getClassName().contains("io.va.exposed")) {
                            throw new ErrorCodeException(110, "不安全的设备（0x13）");
                        }
                    }
                }
            }
        }
    }

    /**
     * 运行环境检测
     *
     * @param context {@link AuthHelper#appContext}
     */
    private static void checkRuntimeEnvironment(Context context) throws ErrorCodeException {
        // 1.files目录路径中含有可疑片段
        PathChecker pathChecker = PathChecker.getInstance();
        String path = context.getFilesDir().getPath();
        // A files-directory path containing any listed fragment fails with 0x16.
        for (String suspiciousPath : pathChecker.suspiciousPaths) {
            if (path.contains(suspiciousPath)) {
                throw new ErrorCodeException(110, "不安全的环境（0x16）");
            }
        }

        // 2.检测双开情况: 同包名的已安装应用多于一个
        if (context != null) {
            String packageName = context.getPackageName();
            Iterator<PackageInfo> iterator = context.getPackageManager()
                    .getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES).iterator();
            int count = 0;
            while (iterator.hasNext()) {
                // For example, a count of 2 for this package name means a second installed copy,
                // which fails with 0x16.
                if (packageName.equals(iterator.next().packageName)) {
                    count++;
                }
            }
            if (count > 1) {
                throw new ErrorCodeException(110, "不安全的环境（0x16）");
            }
        }
    }
}
