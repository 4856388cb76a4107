package com.netease.mobile.link.relatelogin;

/** The answer of a related-login call: its result object, or an error code and message. */
public interface RelatedLoginCallback {
    /**
     * The result's type depends on the call, so callers cast it.
     */
    void onSuccess(Object result);

    void onFailure(int code, String message);
}
