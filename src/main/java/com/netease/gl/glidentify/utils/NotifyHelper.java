/*
 * Holds one callback and forwards values to it. dispatch returns false when no callback is set,
 * and otherwise returns the callback's own answer.
 */
package com.netease.gl.glidentify.utils;

/**
 * Hands a value to its callback.
 */
public class NotifyHelper<T> {
    private NotifyCallback<T> callback;

    public interface NotifyCallback<T> {
        boolean onNotify(T value);
    }

    public void setCallback(NotifyCallback<T> callback) {
        this.callback = callback;
    }

    protected boolean dispatch(T value) {
        return callback != null && callback.onNotify(value);
    }
}
