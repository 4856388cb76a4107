package com.netease.mpay.realname;

/**
 * The answer of a page's face check: passed (with the page's text), failed, or not run.
 */
public interface FaceDetectCallback {
    void onSuccess(String text);

    /**
     * A failure keeps the page's text along with the check's code and message.
     */
    void onFailure(String text, int code, String message);

    void onError(int code, String message);
}
