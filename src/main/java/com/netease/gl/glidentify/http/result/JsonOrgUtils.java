/*
 * Wraps org.json reads so that malformed text, a null object or a missing key gives a default
 * value instead of an exception. It also converts between JSON objects and plain maps and lists.
 */
package com.netease.gl.glidentify.http.result;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * org.json helpers that never throw: a missing or malformed value gives null, false or 0.
 */
public class JsonOrgUtils {

    public static JSONObject createJsonObject(String data) {
        // Null or empty text gives null without trying to parse it.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** A nested object or array comes back as its JSON text. */
    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, and both give null.
        // A number comes back as its text, so 5 gives "5".
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        // A null object or a missing key gives false.
        return json != null && json.optBoolean(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static String[] getJsonArrayString(JSONObject json, String key) {
        JSONArray array = getJsonArray(json, key);
        if (array == null) {
            return null;
        }
        // Each element is read with optString, so numbers come back as their text.
        String[] strings = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            strings[i] = array.optString(i);
        }
        return strings;
    }

    public static JSONObject map2Json(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        try {
            // Any exception from building the object is caught and gives null.
            return new JSONObject(map);
        } catch (Exception e) {
            return null;
        }
    }

    /** Numbers keep the type org.json parsed them as (an Integer stays an Integer). */
    public static Map<String, Object> jsonObject2Map(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys are read in the object's iteration order into a HashMap, so that order is not
            // kept.
            map.put(key, unwrap(json.opt(key)));
        }
        return map;
    }

    /**
     * Recursive: nested objects become maps, arrays become lists, and JSON null becomes null. So
     * {"a":[1,{"b":null}]} maps to a → [1, {b → null}].
     */
    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return jsonObject2Map((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
