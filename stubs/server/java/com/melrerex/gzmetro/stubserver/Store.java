/*
 * STAND-IN server (see StubServer): the store of what the server serves from data, not from users:
 * one JSON file loaded at start (its format is in stubs/server/README.md). Every string in it may
 * hold "{host}", replaced by the address the request came to, so links point back at this server.
 */
package com.melrerex.gzmetro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

class Store {

    private final JsonObject root;

    Store(String file) throws IOException {
        if (file == null) {
            root = new JsonObject();
        } else {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            root = JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** A copy of the named list, links resolved; empty when the store has none. */
    JsonArray list(String name, String base) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? resolve(e, base).getAsJsonArray() : new JsonArray();
    }

    /** A copy of the named object, links resolved; null when the store has none. */
    JsonObject object(String name, String base) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? resolve(e, base).getAsJsonObject() : null;
    }

    /** A server setting of "props" (null when not set). */
    String prop(String key) {
        JsonElement props = root.get("props");
        if (props == null || !props.isJsonObject()) {
            return null;
        }
        JsonElement v = props.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static JsonElement resolve(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{host}", base));
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(resolve(item, base));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), resolve(entry.getValue(), base));
            }
            return o;
        }
        return e.deepCopy();
    }

    static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : (v.isJsonPrimitive() ? v.getAsString() : v.toString());
    }
}
