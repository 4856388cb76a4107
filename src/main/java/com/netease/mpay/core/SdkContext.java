package com.netease.mpay.core;

/**
 * What the part runs for: a login, or binding an account to the one logged in.
 */
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    /**
     * One flag for the whole process. It stays until set again.
     */
    private boolean bindMode;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public boolean isBindMode() {
        return bindMode;
    }

    public void setBindMode(boolean bindMode) {
        this.bindMode = bindMode;
    }
}
