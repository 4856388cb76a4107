/*
 * A single Gson with default settings, built once and shared by every caller.
 */
package com.netease.epay.sdk.base.util;

import com.google.gson.Gson;

/** The SDK's one Gson. */
public class SdkGson {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
