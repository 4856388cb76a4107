package com.netease.mpay.intent;

/**
 * The user left the screen without an answer.
 */
public class CancelResult extends ActivityIntent {
    /**
     * Also what create returns for a missing or unknown type.
     */
    static final String TYPE = "cancel";

    @Override
    protected String type() {
        return TYPE;
    }
}
