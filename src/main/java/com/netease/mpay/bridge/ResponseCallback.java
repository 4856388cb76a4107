package com.netease.mpay.bridge;

import org.json.JSONObject;

/**
 * The answer of a GameBridge call.
 */
public interface ResponseCallback {
    /**
     * Errors come inside the JSON, as "code" and "msg".
     */
    void onSuccess(JSONObject response);
}
