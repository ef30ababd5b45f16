/*
 * Reads and writes one private SharedPreferences file. Every method goes through sp, which falls
 * back to the application instance when given no context, so the forms with and without a context
 * see the same values. Every write uses commit, which writes to disk before returning.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;

/**
 * App settings in the "gzmetro_sp" preference file. The forms with and without a context read
 * and write the same file; objects are stored as their JSON text.
 */
public class SpUtil {

    private static final String FILE_NAME = "gzmetro_sp";

    /**
     * The application context is always used, so the same file is opened whichever context is
     * passed in.
     */
    private static SharedPreferences sp(Context context) {
        Context c = context != null ? context : MetroApp.getAppInstance();
        return c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer, Long and Float keep their type; anything else is stored as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp(null).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value becomes putString(key, null), which removes the key. Other objects are
            // stored through String.valueOf, e.g. a Double 1.5 is stored as "1.5", which only the
            // string getters can read back.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.commit();
    }

    public static String getString(String key, String defValue) {
        return sp(null).getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty text here, not null.
        return sp(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp(null).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sp(null).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putObject(Context context, String key, Object object) {
        putString(context, key, object == null ? null : GsonUtil.get().toJson(object));
    }

    /**
     * Reverses putObject: a missing or empty entry gives null, and JSON that Gson cannot turn into
     * clazz is logged and also gives null, so callers see one result for both cases.
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = sp(context).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtil.get().fromJson(json, clazz);
        } catch (Exception e) {
            MLog.exception(e);
            return null;
        }
    }
}
