/*
 * Wraps one private SharedPreferences file for the SDK, reached through the application held by
 * RPSDK. Strings, ints and longs are stored directly, while objects are Java-serialised and
 * Base64-encoded in putObject and decoded back in getObject. RPSDK must have an application
 * registered before any method here is called.
 */
package com.belnovik.subwaycode.sdk.common.cache;

import android.content.SharedPreferences;
import android.util.Base64;

import com.belnovik.subwaycode.sdk.common.RPSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The SDK's preferences. Objects are stored Java-serialised (Base64); null removes the entry.
 */
public class CacheUtil {

    private static SharedPreferences sp() {
        // Mode 0 is MODE_PRIVATE. If RPSDK has no registered application, getContext returns null
        // and this line throws NullPointerException.
        return RPSDK.getInstance().getContext().getSharedPreferences("rpsdk_cache", 0);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return sp().getString(key, "");
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putObject(String key, Object value) {
        if (value == null) {
            sp().edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable, or that holds a field which is not, throws here.
            // The exception is printed and the old entry is left as it was.
            out.writeObject(value);
            out.close();
            sp().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing (readable) is stored.
     */
    public static Object getObject(String key) {
        // Null as the default lets a missing key be told apart from any stored text.
        String text = sp().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            // Bad Base64, a changed class or corrupted data all end here.
            return null;
        }
    }
}
