/*
 * Defines how an action reports back: an error code with message on failure, or a nickname on
 * success.
 */
package com.netease.mpay.callback;

public interface ActionCallback {

    void onError(int errorCode, String errorMsg);

    void onSuccess(String nickname);
}
