package com.netease.mpay.intent;

/**
 * A screen's answer that the login must start again (the server no longer knows the session).
 */
public class ResetResult extends ActivityIntent {
    /**
     * The tag for this answer, as "pay" and "pay_cancel" are for the pay answers.
     */
    static final String TYPE = "reset";

    @Override
    protected String type() {
        return TYPE;
    }
}
