package com.netease.mobile.link;

/**
 * Two-way outcome for an input prompt: cancel or confirm.
 */
public interface InputCallback {
    void onCancel();

    void onConfirm();
}
