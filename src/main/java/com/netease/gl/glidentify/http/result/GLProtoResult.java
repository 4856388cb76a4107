/*
 * Reads the server's status from a parsed JSON body, falling back to CODE_UNKNOWN when the body or
 * its "code" is missing; only 200 counts as success.
 */
package com.netease.gl.glidentify.http.result;

import org.json.JSONObject;

/**
 * The server's code and message from the JSON body; no body (a failed request) gives CODE_UNKNOWN.
 */
public final class GLProtoResult {

    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_SUCCESS = 200;

    private final int code;
    private final String message;

    public GLProtoResult(JSONObject json) {
        if (json != null && json.has("code")) {
            // A "code" that cannot be read as an int also gives CODE_UNKNOWN.
            code = json.optInt("code", CODE_UNKNOWN);
        } else {
            code = CODE_UNKNOWN;
        }
        // A missing "errmsg" gives "", never null, so callers can test the message with
        // TextUtils.isEmpty.
        message = json != null ? json.optString("errmsg", "") : "";
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return code + "/" + message;
    }
}
