/*
 * Checks an Android device for signs of root access through several independent probes: su
 * binaries under /system/bin and /system/xbin, their owner-execute bit from ls -l, two APK files
 * under /system/app, the build tags, a trial run of su, and a shell command through ExecShell. The
 * static isRoot combines the su path checks with checkRootMethod2. The instance method
 * isDeviceRooted ORs methods 1, 2 and 3 with the plain file check, so any single positive probe
 * makes it true. No state is kept between calls.
 */
package com.evmetix.library.utils;

import android.os.Build;

import com.evmetix.library.utils.ExecShell.SHELL_CMD;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class Root {

    /**
     * 判断有没有 su 文件
     */
    private static boolean hasSuBinaryFile() {
        // Any exception from File.exists, such as a SecurityException, reaches the catch and
        // yields false.
        try {
            boolean binFileExists = false;
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                binFileExists = true;
            }
            return binFileExists;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 返回 ls -l 输出的第4个字符是否为 "s" 或 "x"
     */
    private static boolean hasSuPermission(String filePath) {
        Process process = null;

        try {
            // Only the first line of the ls output is read, which for a single file path is that
            // file's entry.
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = bufferedReader.readLine();

            // Empty output, or a line shorter than four characters, gives false instead of an
            // index error in charAt.
            if ((line == null) || (line.length() < 4)) {
                return false;
            }

            // In ls -l output such as "-rwsr-xr-x", index 0 is the file type and indices 1 to 3
            // are the owner's read, write and execute bits. Index 3 is therefore 's' for
            // setuid-executable and 'x' for plain executable.
            char flag = line.charAt(3);

            if ((flag == 's') || (flag == 'x')) {
                return true;
            }

            return false;
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        } finally {
            // destroy runs on every path, including both early returns, so the ls process is not
            // left running.
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static boolean checkRootMethod2() {
        try {
            if ((new File("/system/app/Superuser.apk").exists()) || (new File("/system/app/kingroot.apk").exists())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isRoot() {
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";

        // The existence check short-circuits before ls is spawned, so hasSuPermission runs only
        // for a path that exists; the bin path is tried before xbin.
        if (new File(binPath).exists() && hasSuPermission(binPath)) {
            return true;
        } else if (new File(xBinPath).exists() && hasSuPermission(xBinPath)) {
            return true;
        }

        // Falls back to the APK file check when neither su path is both present and executable.
        return checkRootMethod2();
    }

    public boolean checkRootMethod1() {
        boolean flag = false;
        String buildTags = Build.TAGS;

        // The "test-keys" build tag sets the result; otherwise a su run that exits with 0 sets it.
        if ((buildTags != null) && buildTags.contains("test-keys")) {
            flag = true;
        } else {
            Process proc = null;
            DataOutputStream os = null;

            try {
                proc = Runtime.getRuntime().exec("su");
                os = new DataOutputStream(proc.getOutputStream());
                os.writeBytes("exit\n");
                os.flush();

                // waitFor blocks until su exits. Writing "exit" lets a granted su shell end by
                // itself. An exit code other than 0, or any Throwable such as an IOException when
                // su cannot be started, leaves flag false.
                if (proc.waitFor() == 0) {
                    flag = true;
                }
            } catch (Throwable e) {
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }

                    proc.destroy();
                } catch (Exception e) {
                }
            }
        }

        return flag;
    }

    public boolean checkRootMethod3() {
        // True whenever ExecShell returns a non-null result for check_su_binary; the command it
        // runs is defined in ExecShell.
        return new ExecShell().executeCommand(SHELL_CMD.check_su_binary) != null;
    }

    /**
     * 检查Root权限
     */
    public boolean isDeviceRooted() {
        // Short-circuit order: each probe runs only when every earlier one returned false, so a
        // test-keys build never spawns su.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3() || hasSuBinaryFile();
    }
}
