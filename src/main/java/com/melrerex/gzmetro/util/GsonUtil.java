/*
 * Lazily creates one shared Gson on the first call and returns it afterwards.
 */
package com.melrerex.gzmetro.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static Gson sMGson;

    public static Gson get() {
        if (sMGson == null) {
            sMGson = new Gson();
        }
        return sMGson;
    }
}
