package com.netease.mpay.intent;

/**
 * The game's callback of a screen that ends with one result code.
 */
public interface FinishCallback {
    void onFinish(int code);
}
