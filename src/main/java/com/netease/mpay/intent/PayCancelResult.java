package com.netease.mpay.intent;

/**
 * A screen's answer that the user left the payment without paying.
 */
public class PayCancelResult extends ActivityIntent {
    /**
     * The tag for this answer. The other answers use "pay", "pay_return" and "reset".
     */
    static final String TYPE = "pay_cancel";

    @Override
    protected String type() {
        return TYPE;
    }
}
