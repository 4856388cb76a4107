package com.netease.mpay.state;

/**
 * Whether an automatic login is waiting to be reported on the login screen.
 */
public class AutoLoginState {
    private static final AutoLoginState INSTANCE = new AutoLoginState();
    /**
     * Kept in memory only, so a new process starts with no pending login.
     */
    private boolean pending;

    public static AutoLoginState getInstance() {
        return INSTANCE;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
