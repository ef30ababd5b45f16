/*
 * Stores travel settings and data in one private SharedPreferences file reached through the
 * application instance, with one generic put() and typed getters on that same file. put() writes
 * synchronously with commit(), while remove() and clear() use apply(). On top of that, home and
 * company points are saved as JSON strings under fixed keys. The trip list is kept as a raw JSON
 * string that getTravel() parses with Gson.
 */
package com.melrerex.gzmetro.module.SmartTravel.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionPoint;
import com.melrerex.gzmetro.module.SmartTravel.model.TravelBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelSpUtils {
    private static final String TRAVEL_PREFERENCE = "travel_preference";
    public static final String KEY_COLLECT_POINT = "key_collect_point";
    public static final String KEY_COLLECT_LINE = "key_collect_line";
    public static final String KEY_COLLECT_POINT_HOME = "key_collect_point_home";
    public static final String KEY_COLLECT_POINT_COMPANY = "key_collect_point_company";
    public static final String KEY_TRAVEL_LIST = "key_travel_list";
    public static final String KEY_TRAVEL_LINE = "key_travel_line";
    public static final String KEY_POINT_HISTORY = "key_point_history";

    /**
     * Picks the editor method from the value's runtime type, and a JSONObject is saved as its JSON
     * text. Any other value is cast to String, so it must be a String or null. A null reaches
     * putString as null, which SharedPreferences treats as removing the key.
     */
    public static void put(String key, Object object) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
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
        // commit() writes to disk before returning, unlike the apply() used by remove() and
        // clear().
        editor.commit();
    }

    /**
     * Returns the default when the key is absent. Otherwise the default's type picks the getter,
     * so get(key, 0) reads an int. A default of any other type, including null or a JSONObject, is
     * returned even when the key exists.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        if (!sp.contains(key)) return defaultObject;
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
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * Parses the stored text, or the default when the key is absent, into a JSONObject. Text that
     * is not a JSON object is logged and null is returned, so callers must handle null.
     */
    public static JSONObject getJson(String key, String defaultValue) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        JSONObject json = null;
        try {
            json = new JSONObject(sp.getString(key, defaultValue));
        } catch (JSONException e) {
            MLog.exception(e);
        }
        return json;
    }

    /**
     * Like the other typed getters, this throws ClassCastException from SharedPreferences if the
     * key holds a value of another type.
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        return sp.getFloat(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background.
     */
    public static void remove(String key) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in this preferences file, including the home, company and trip entries.
     */
    public static void clear() {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    public static boolean contains(String key) {
        SharedPreferences sp = MetroApp.getAppInstance().getSharedPreferences(TRAVEL_PREFERENCE, MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Resets home to a placeholder entry: the fixed home name and a prompt address, with no
     * coordinates set.
     */
    public static void clearHome() {
        CollectionPoint place = new CollectionPoint();
        place.setName("家");
        place.setAddress("点击设置地址");
        TravelSpUtils.put(TravelSpUtils.KEY_COLLECT_POINT_HOME, JSONUtil.toString(place));
    }

    /**
     * Saves a new point with the fixed home name and the given point's coordinates. The stored
     * address is the point's name when that name is non-empty and differs from the fixed label
     * compared here; otherwise it is the point's address. For example, a point named after a
     * station stores that name, while one carrying the label stores its street address.
     */
    public static void setHome(CollectionPoint point) {
        CollectionPoint place = new CollectionPoint();
        place.setLatitude(point.getLatitude());
        place.setLongitude(point.getLongitude());
        place.setName("家");
        String addressName = point.getAddress();
        if (!TextUtils.isEmpty(point.getName()) && !CommonUtils.equals(point.getName(), "我的位置")) {
            addressName = point.getName();
        }
        place.setAddress(addressName);
        TravelSpUtils.put(TravelSpUtils.KEY_COLLECT_POINT_HOME, JSONUtil.toString(place));
    }

    /**
     * Same placeholder as clearHome, but under the company key and with the company name.
     */
    public static void clearCompany() {
        CollectionPoint place = new CollectionPoint();
        place.setName("公司");
        place.setAddress("点击设置地址");
        TravelSpUtils.put(TravelSpUtils.KEY_COLLECT_POINT_COMPANY, JSONUtil.toString(place));
    }

    /**
     * Same address choice as setHome, stored under the company key.
     */
    public static void setCompany(CollectionPoint point) {
        CollectionPoint place = new CollectionPoint();
        place.setLatitude(point.getLatitude());
        place.setLongitude(point.getLongitude());
        place.setName("公司");
        String addressName = point.getAddress();
        if (!TextUtils.isEmpty(point.getName()) && !CommonUtils.equals(point.getName(), "我的位置")) {
            addressName = point.getName();
        }
        place.setAddress(addressName);
        TravelSpUtils.put(TravelSpUtils.KEY_COLLECT_POINT_COMPANY, JSONUtil.toString(place));
    }

    /**
     * Stores the trip list text as given, without checking it, so getTravel() parses whatever was
     * stored.
     */
    public static void setTravel(String list) {
        TravelSpUtils.put(TravelSpUtils.KEY_TRAVEL_LIST, list);
    }

    /**
     * Gson builds a list of TravelBean from the stored text. When the key is absent, the empty
     * default makes Gson return null, so callers get null rather than an empty list.
     */
    public static ArrayList<TravelBean> getTravel() {
        String json = TravelSpUtils.getString(TravelSpUtils.KEY_TRAVEL_LIST, "");
        Gson gson = new Gson();
        ArrayList<TravelBean> list = gson.fromJson(json, new TypeToken<List<TravelBean>>() {
        }.getType());
        return list;
    }
}
