/*
 * Converts objects to and from JSON text through one Gson instance shared by all calls.
 */
package com.evmetix.library.model.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

/**
 * JSON to and from the SDK's models, field by field.
 */
public class JSONHelper {

    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> cls) throws JSONException {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
