/*
 * Single-method callback that the SDK's asynchronous calls use to hand back their result.
 */
package com.netease.gl.glidentify.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
