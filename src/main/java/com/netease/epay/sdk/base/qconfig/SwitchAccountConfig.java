package com.netease.epay.sdk.base.qconfig;

/** Whether the cashier may switch to the user's last paying account by itself: off. */
public class SwitchAccountConfig {
    private boolean enableQuickSwitch;

    public static SwitchAccountConfig query() {
        return new SwitchAccountConfig();
    }

    public boolean isEnableQuickSwitch() {
        return enableQuickSwitch;
    }
}
