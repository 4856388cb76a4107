package com.netease.mpay.pay.activity;

/**
 * What the user chose after a failed request of the checkout: give up with the error, try again,
 * cancel the pay, or leave because the login ended.
 */
public interface ErrorActionCallback {
    void onError();

    /**
     * Retry repeats the failed step. Nothing is closed.
     */
    void onRetry();

    void onCancel();

    void onLogout();
}
