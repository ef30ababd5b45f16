/*
 * Static helpers for the SDK: logging under one tag, reading a file into a Base64 string, and
 * checking whether a package is installed.
 */
package com.tordano.ailife_aar.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 聚合SDK的通用工具：日志、图片转 Base64、应用是否安装。
 */
public class Utils {

    private static final String TAG = "AILife";

    public static void print(String message) {
        // String.valueOf turns a null message into the text "null", so the log call gets a real
        // string.
        Log.d(TAG, String.valueOf(message));
    }

    public static void printException(Exception e) {
        Log.e(TAG, "exception", e);
    }

    /**
     * 读取图片文件并编码为 Base64（NO_WRAP）；读取失败返回 null。
     */
    public static String getImgBase64(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until end of stream. The whole file is buffered in memory
            // before encoding, so large files cost matching memory.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a missing file or a read error, is logged and reported to the
            // caller only as null.
            printException(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details. The lookup exists only to throw
            // NameNotFoundException when the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
