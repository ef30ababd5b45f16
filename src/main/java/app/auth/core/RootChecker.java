/*
 * isSafe returns false as soon as any of four fixed hook-framework file paths exists. The
 * singleton is created when the nested Holder class is first used.
 */
package app.auth.core;

import java.io.File;

/**
 * Hook 框架检测：系统里存在 Xposed/Substrate 的框架文件时视为不安全。
 */
public class RootChecker {

    public static class Holder {
        public static final RootChecker instance = new RootChecker();
    }

    public boolean isSafe() {
        String[] hookFiles = {"/system/framework/XposedBridge.jar", "/system/lib/libsubstrate.so",
                "/system/lib64/libsubstrate.so", "/system/xposed.prop"};
        for (String path : hookFiles) {
            // File.exists also returns false when the existence cannot be determined, and that
            // case counts as absent here.
            if (new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
