/*
 * Reports each step's action name, result, error code and message.
 */
package com.netease.ntunisdk.douyinapi;

public interface Callback<T> {
    void onFinish(String action, T result, int errorCode, String errorMsg);
}
