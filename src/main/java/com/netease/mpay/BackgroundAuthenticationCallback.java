package com.netease.mpay;

/**
 * The game's callback for a login that shows no screen.
 */
public interface BackgroundAuthenticationCallback {
    void onLoginSuccess(User user);

    /**
     * Also gets the set-up's refusal of an empty game id, through
     * LoginHelper.BackgroundCallbackAdapter.
     */
    void onLoginFail(String message);
}
