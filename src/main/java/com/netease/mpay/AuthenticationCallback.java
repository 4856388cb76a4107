package com.netease.mpay;

/**
 * What the game hands to the login screen: it hears the login's end (success, failure or cancel)
 * and the account events that come with it.
 */
public interface AuthenticationCallback {
    void onLoginSuccess(User user);

    /** code 1: the user left the screen; 10: the screen ended in an error. */
    void onLoginFailed(int code, String message, LoginData loginData);

    void onGuestBindSuccess(User user);

    void onLogout(String username, boolean shouldLetUserKnow);

    /**
     * The same pair AntiAddictionCallback.handleResult gets.
     */
    void onCheckResult(boolean released, boolean checkKeep);

    void onAASLeftTime(boolean realNameRegistered, long leftTime);

    void onReachAASTimeout();

    void onDialogFinish();

    void onRealNameVerified();

    /** What the screen was opened with, for a failed login. */
    class LoginData {
        /**
         * Final, so a failure report keeps the game id the screen was opened with.
         */
        public final String gameId;

        public LoginData(String gameId) {
            this.gameId = gameId;
        }
    }
}
