package com.netease.mpay;

/**
 * Hands a failure of the set-up before a login to the game's callback.
 */
public class LoginHelper {
    /**
     * Lets the failure path of runWhenReady report to a login with no screen; the message reaches
     * onLoginFail unchanged.
     */
    public static class BackgroundCallbackAdapter implements ActivityTracker.FailureCallback {
        private final BackgroundAuthenticationCallback callback;

        public BackgroundCallbackAdapter(BackgroundAuthenticationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(String message) {
            callback.onLoginFail(message);
        }
    }
}
