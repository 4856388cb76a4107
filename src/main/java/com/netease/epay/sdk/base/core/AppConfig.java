package com.netease.epay.sdk.base.core;

/** The host's settings of the pay screens: the result page, the failure toast. */
public class AppConfig {
    public boolean showPayResult;
    public boolean showFailToast;

    /**
     * Both flags default to false when the host sets nothing.
     */
    public boolean isShowPayResult() {
        return showPayResult;
    }

    public boolean isShowFailToast() {
        return showFailToast;
    }
}
