package com.netease.epay.sdk.base_pay.model;

/** Whether the cashier may switch the paying account, and how. */
public class SwitchAccountPermit {
    /**
     * Filled from the answer to query_switch_account_permit.htm.
     */
    public boolean switchable;
    public boolean smsUseable;
    public String nonce;
}
