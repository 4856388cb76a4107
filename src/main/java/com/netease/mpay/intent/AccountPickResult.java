package com.netease.mpay.intent;

/**
 * A screen asks its opener to let the user pick one of the accounts.
 */
public class AccountPickResult extends ActivityIntent {
    /**
     * The type string in the result extra; create maps it back to this class.
     */
    static final String TYPE = "account_pick";

    @Override
    protected String type() {
        return TYPE;
    }
}
