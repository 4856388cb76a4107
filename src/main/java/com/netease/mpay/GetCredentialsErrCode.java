package com.netease.mpay;

/**
 * Why an outside app's sign-in gave no credential.
 */
public enum GetCredentialsErrCode {
    USER_CANCEL,
    /**
     * The outside app that the sign-in needs is not on the device.
     */
    APP_NOT_INSTALLED,
    FAILED,
    UNKNOWN_ERR
}
