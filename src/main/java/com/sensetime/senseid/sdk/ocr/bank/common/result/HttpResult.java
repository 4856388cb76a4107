/*
 * Holds an HTTP status code, a message, an error code and response headers, and flattens the
 * headers into a JSON object keyed by header name. Only code is final; the other fields are public
 * and can be reassigned after construction.
 */
package com.sensetime.senseid.sdk.ocr.bank.common.result;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpResult {
    public int errorCode;
    public String message;
    public final int code;
    public Map<String, List<String>> headers;

    HttpResult(int code) {
        // Uses -1 as the error code and leaves headers null, so toJson on this result returns an
        // empty object.
        this(code, null, null, -1);
    }

    HttpResult(int code, String message, Map<String, List<String>> headers, int errorCode) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.errorCode = errorCode;
    }

    public final JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        if (this.headers == null) {
            return jSONObject;
        }
        // Each header name keeps only its first value: for example, a header with values [a, b]
        // becomes {"name":"a"}. Null or empty names are skipped, as are null or empty value lists.
        for (String str : this.headers.keySet()) {
            if (!TextUtils.isEmpty(str)) {
                List<String> list = this.headers.get(str);
                if (list != null) {
                    if (!list.isEmpty()) {
                        try {
                            // If a put fails, the error is printed and only that header is
                            // dropped; the rest of the object is still built.
                            jSONObject.put(str, list.get(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return jSONObject;
    }
}
