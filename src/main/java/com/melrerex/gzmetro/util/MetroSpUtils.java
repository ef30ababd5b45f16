/*
 * Reads and writes typed values in the private SharedPreferences file "metro_preference" (mode 0
 * is Context.MODE_PRIVATE). put chooses the setter from the value's runtime type and get chooses
 * the getter from the default's type, so a key should be read with a default of the type it was
 * written with. Writes through put are committed synchronously, while remove and clear apply
 * asynchronously.
 */
package com.melrerex.gzmetro.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;

import org.json.JSONException;
import org.json.JSONObject;

public class MetroSpUtils {

    public static final String ISPUSH = "ispush";
    public static final String ISNOTIFICATION = "isnotification";
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String KEY_SHOW_AR_PROMPT = "show_ar_prompt";
    public static final String ROAD_MAP_UPDATE_URL = "road_map_update_url";

    public static void put(String key, Object object) {
        // Values must be Boolean, Float, Integer, Long, JSONObject, String or null. A JSONObject
        // is stored as its text, and any other type fails the String cast. Null goes through
        // putString, which SharedPreferences treats as removing the key. An empty or null key is
        // ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0);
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
                .getSharedPreferences("metro_preference", 0);
        // An absent key returns the default without reading. A present key is read with the getter
        // matching the default's type, so get(ISPUSH, false) returns a Boolean, and a stored value
        // of another type makes SharedPreferences throw ClassCastException. A null default, or one
        // of an unlisted type such as Double, is returned as is even when the key exists.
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
                .getSharedPreferences("metro_preference", 0);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static JSONObject getJson(String key, String defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0);
        // Parses the stored string, or the default when the key is absent; text that is not a JSON
        // object is logged, and null is returned.
        try {
            return new JSONObject(sharedPreferences.getString(key, defaultValue));
        } catch (JSONException e) {
            MLog.exception(e);
        }
        return null;
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 移除指定的key和value。
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0)
                .edit();
        editor.remove(key);
        // Unlike commit() in put, apply() updates memory at once and writes to disk later.
        editor.apply();
    }

    /**
     * 清空某一个SharedPreferences文件里面的所有内容。
     */
    public static void clear() {
        SharedPreferences.Editor editor = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0)
                .edit();
        // Only this file is emptied; other preference files are untouched.
        editor.clear();
        editor.apply();
    }

    /**
     * 查询某个key是否存在。
     */
    public static boolean contains(String key) {
        SharedPreferences sp = MetroApp.getAppInstance()
                .getSharedPreferences("metro_preference", 0);
        return sp.contains(key);
    }
}
