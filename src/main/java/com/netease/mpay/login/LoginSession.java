package com.netease.mpay.login;

/**
 * What one opening of the login screen gathers on the way (an outside app's token); cleared when
 * the screen closes.
 */
public class LoginSession {
    private static final LoginSession INSTANCE = new LoginSession();
    /**
     * Package-private: only the login package sets it.
     */
    String externalToken;
    /** The carrier's scene of the login's one-pass check. */
    int loginScene;

    public static LoginSession getInstance() {
        return INSTANCE;
    }

    public int getLoginScene() {
        return loginScene;
    }

    public void clear() {
        // Only the token is dropped. loginScene keeps its value across openings.
        externalToken = null;
    }
}
