package com.netease.mpay.intent;

/**
 * The sign-in ended without a user (cancelled or refused in the outside app): read back by the
 * opener as a screen that closed with nothing to say.
 */
public class FailResult extends ActivityIntent {
    /**
     * create has no case for this type, so the opener reads it as a CancelResult.
     */
    static final String TYPE = "fail";

    @Override
    protected String type() {
        return TYPE;
    }
}
