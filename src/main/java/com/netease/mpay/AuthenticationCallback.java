package com.netease.mpay;

/**
 * The game's callback of its login state; the scan flow tells it of a logout (the account changed
 * while the flow ran).
 */
public interface AuthenticationCallback {
    void onLogout(String username, boolean shouldLetUserKnow);
}
