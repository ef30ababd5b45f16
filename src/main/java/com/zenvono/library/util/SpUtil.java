/*
 * Thin wrappers over one private SharedPreferences file, "zenvono_qr", which is looked up on every
 * call.
 */
package com.zenvono.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preferences.
 */
public class SpUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("zenvono_qr", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the write already sees the new value.
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
