package com.netease.mpay.view.layout;

/** What every login layout asks of its screen. */
public interface BaseLoginView {
    void onSupportClick();

    void goBack();

    void onLoginStart(String type);

    void showError(String message);

    void refreshQrCode();
}
