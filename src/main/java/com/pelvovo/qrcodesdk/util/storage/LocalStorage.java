/*
 * Gives process-wide access to one private SharedPreferences file. The first getInstance call
 * builds it from that context's application context. Later calls return the same object and ignore
 * their context. Writes go through apply, so disk writes happen in the background while reads in
 * this process see the new value at once.
 */
package com.pelvovo.qrcodesdk.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>Description 本地存储（SharedPreferences）</p>
 */
public class LocalStorage {

    private static LocalStorage instance;

    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        // Application context, so the singleton never keeps an Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("qrcodesdk", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized LocalStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * "" when nothing is stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * The stored (encoded) text, null when nothing is stored.
     */
    public String getEncoded(String key) {
        // Unlike getString, null here tells an absent key apart from stored empty text.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
