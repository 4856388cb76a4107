package com.netease.godlikeshare.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Gson conversions for the open-server protocol.
 */
public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one is shared by all calls.
     */
    private static final Gson GSON = new Gson();

    public static String toJsonString(JsonElement element) {
        return GSON.toJson(element);
    }

    /** null when the element is null or does not fit the class. */
    public static <T> T fromJson(JsonElement element, Class<T> cls) {
        try {
            return element == null ? null : GSON.fromJson(element, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
