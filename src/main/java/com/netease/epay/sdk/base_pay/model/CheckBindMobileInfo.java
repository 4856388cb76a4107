package com.netease.epay.sdk.base_pay.model;

/** Whether binding the mobile needs an authentication step. */
public class CheckBindMobileInfo {
    /**
     * False when the answer leaves it out.
     */
    public boolean needAuth;
}
