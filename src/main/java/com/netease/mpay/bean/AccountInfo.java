/*
 * Holds one public field carrying the SDK user identifier for an account.
 */
package com.netease.mpay.bean;

public class AccountInfo {
    /**
     * SDK用户ID;
     */
    public String sdkUid;
}
