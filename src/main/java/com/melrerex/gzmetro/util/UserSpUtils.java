/*
 * Stores and reads the logged-in user id and token in the private SharedPreferences file
 * "user_preference". UserLoginInfoUtil treats this pair as the login state, and writing empty
 * strings to it is how the app logs out.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;

import org.json.JSONObject;

public class UserSpUtils {

    public static String getUserid() {
        return getString("key_userid", "");
    }


    public static String getToekn() {
        return getString("key_token", "");
    }

    public static void putUserid(String userid) {
        put("key_userid", userid);
    }


    public static void putToken(String token) {
        put("key_token", token);
    }

    /**
     * An empty key is ignored. A value that is not a Boolean, Float, Integer, Long or JSONObject
     * is cast to String, so any other type throws ClassCastException.
     */
    private static void put(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPreferences = MetroApp.getAppInstance().getSharedPreferences("user_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {//如果要保存的是boolean，则调用SharedPreferences.Editor对象的putBoolean方法
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {//浮点型处理
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {//整型处理
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {//长整型拿处理
            editor.putLong(key, (Long) value);
        } else if (value instanceof JSONObject) {//如果要保存的是JSONObject类型，则调用toString方法，将其转换成String类型后再保存
            editor.putString(key, value.toString());
        } else {//否则一律当作String类型处理
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so a read straight afterwards, such as isLogined right
        // after saveUserInfo, sees the new value.
        editor.commit();//千万不要忘记提交
    }

    private static String getString(String key, String defaultValue) {
        SharedPreferences sharedPreferences = MetroApp.getAppInstance().getSharedPreferences("user_preference", Context.MODE_PRIVATE);
        // A missing key returns the default, which is "" for both the id and the token.
        return sharedPreferences.getString(key, defaultValue);
    }
}
