package com.netease.mpay.intent;

/**
 * A screen's answer that the order was paid.
 */
public class PayResult extends ActivityIntent {
    /**
     * The tag for this answer. A cancel uses "pay_cancel" instead.
     */
    static final String TYPE = "pay";

    @Override
    protected String type() {
        return TYPE;
    }
}
