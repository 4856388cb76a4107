/*
 * A fluent builder in which each setter stores one common field under a fixed key and returns
 * this. over() then hands the collected map to DATrackUtil under the category soldier.
 */
package com.netease.epay.sdk.datac;

import java.util.LinkedHashMap;
import java.util.Map;

/** A tracking event's common payload (channel, versions, app and order), sent with over(). */
public class SoldierOver {
    /**
     * The LinkedHashMap keeps keys in the order they were first set, so the logged map lists them
     * that way. Calling a setter again replaces the value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    private SoldierOver put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public SoldierOver sdkChannel(String value) {
        return put("sdkChannel", value);
    }

    public SoldierOver hostAppVer(String value) {
        return put("hostAppVer", value);
    }

    public SoldierOver sdkVersion(String value) {
        return put("sdkVersion", value);
    }

    public SoldierOver appId(String value) {
        return put("appId", value);
    }

    public SoldierOver platformId(String value) {
        return put("platformId", value);
    }

    public SoldierOver sessionId(String value) {
        return put("sessionId", value);
    }

    public SoldierOver timeStamp(String value) {
        return put("timeStamp", value);
    }

    public SoldierOver orderId(String value) {
        return put("orderId", value);
    }

    /**
     * The builder keeps its map after over, so calling over again logs the same fields a second
     * time.
     */
    public void over(String action, String page) {
        DATrackUtil.trackEvent(action, "soldier", page, params);
    }
}
