package com.netease.mpay.intent;

/**
 * The user closed the screen (its close button).
 */
public class CloseResult extends ActivityIntent {
    /**
     * create rebuilds it with no fields; LoginIntentData reports it as onLoginFailed 1.
     */
    static final String TYPE = "close";

    @Override
    protected String type() {
        return TYPE;
    }
}
