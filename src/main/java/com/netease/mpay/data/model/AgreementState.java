package com.netease.mpay.data.model;

/**
 * The user's answer to the login agreement: 0 not asked, 1 agreed, 2 declined.
 */
public class AgreementState {
    /**
     * Defaults to 0 (not asked) until an answer is stored.
     */
    public int status;
}
