package com.melrerex.gzmetro.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON text to and from beans, lists and maps (Gson). Numbers inside maps come back as Double.
 * Text that does not parse gives null for a bean, an empty list or an empty map.
 */
public class JSONUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toString(Object object) {
        if (object == null) {
            return "";
        }
        if (object instanceof String) {
            return (String) object;
        }
        return GSON.toJson(object);
    }

    public static String toJson(Object object) {
        return toString(object);
    }

    public static JSONObject toJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            MLog.exception(e);
            return new JSONObject();
        }
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            MLog.exception(e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return toBean(json, clazz);
    }

    public static <T> ArrayList<T> toArrayList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    list.add(GSON.fromJson(item, clazz));
                }
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
        return list;
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return toArrayList(json, clazz);
    }

    public static Map<String, Object> toMap(String json) {
        return toMap(json, Object.class);
    }

    public static <T> Map<String, T> toMap(String json, Class<T> clazz) {
        Map<String, T> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                Type type = TypeToken.getParameterized(HashMap.class, String.class, clazz).getType();
                map = GSON.fromJson(json, type);
            } catch (Exception e) {
                MLog.exception(e);
            }
        }
        return map != null ? map : new HashMap<String, T>();
    }

    public static Map<String, String> toStringMap(String json) {
        Map<String, String> map = new HashMap<>();
        Map<String, Object> objectMap = toMap(json);
        for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value == null ? null : (value instanceof String ? (String) value : GSON.toJson(value)));
        }
        return map;
    }
}
