package com.netease.mpay.intent;

/**
 * The sign-in failed (or the user cancelled it in the outside app); the opener stays as it was.
 */
public class LoginFailResult extends ActivityIntent {
    /**
     * setResult calls no game method for it but still releases the callback.
     */
    static final String TYPE = "login_fail";

    @Override
    protected String type() {
        return TYPE;
    }
}
