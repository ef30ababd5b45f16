/*
 * Gives the same typed SharedPreferences access, kept in its own private file "on_work_preference"
 * so its keys never mix with other preference files. put picks the setter by the value's runtime
 * type, and get picks the getter by the default's type. KEY_HAS_INIT_SDK is the only key named
 * here.
 */
package com.melrerex.gzmetro.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;

import org.json.JSONException;
import org.json.JSONObject;

public class OnWorkSpUtils {

    public static final String KEY_HAS_INIT_SDK = "KEY_HAS_INIT_SDK";

    public static void put(String key, Object object) {
        // Accepts Boolean, Float, Integer, Long, JSONObject (saved as text), String or null; null
        // removes the key through putString. Any other type throws ClassCastException at the
        // String cast. commit() blocks until the write reaches disk. An empty key is skipped.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof JSONObject) {
            editor.putString(key, object.toString());
        } else {
            editor.putString(key, (String) object);
        }
        editor.commit();
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        // Returns the default when the key is absent, or when the default is null or of an
        // unlisted type. Otherwise it reads with the matching getter, so get(KEY_HAS_INIT_SDK,
        // false) returns a Boolean, and a value stored as another type throws ClassCastException.
        if (!sp.contains(key)) {
            return defaultObject;
        }
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        return defaultObject;
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static JSONObject getJson(String key, String defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        // A string that does not parse as a JSON object is logged and gives null.
        try {
            return new JSONObject(sharedPreferences.getString(key, defaultValue));
        } catch (JSONException e) {
            MLog.exception(e);
        }
        return null;
    }

    /**
     * The typed getters pass the default straight to SharedPreferences, which returns it for an
     * absent key and throws ClassCastException if the key holds a different type.
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 移除指定的key和value。
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0)
                .edit();
        editor.remove(key);
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 清空某一个SharedPreferences文件里面的所有内容。
     */
    public static void clear() {
        SharedPreferences.Editor editor = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0)
                .edit();
        // Empties this file only.
        editor.clear();
        editor.apply();
    }

    /**
     * 查询某个key是否存在。
     */
    public static boolean contains(String key) {
        SharedPreferences sp = MetroApp.getAppInstance()
                .getSharedPreferences("on_work_preference", 0);
        return sp.contains(key);
    }

}
