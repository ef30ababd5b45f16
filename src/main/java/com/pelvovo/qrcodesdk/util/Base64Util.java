/*
 * Wraps Android Base64 with NO_WRAP, so encoded text is a single line and decoding expects
 * single-line input.
 */
package com.pelvovo.qrcodesdk.util;

import android.util.Base64;

/**
 * <p>Description Base64编解码（不换行）</p>
 */
public class Base64Util {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Null gives null.
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        // Malformed Base64 text makes the Android decoder throw IllegalArgumentException to the
        // caller.
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
