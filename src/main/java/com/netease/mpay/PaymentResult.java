package com.netease.mpay;

/**
 * How a pay of the game's ended, as its pay callback gets it.
 */
public enum PaymentResult {
    /**
     * The game sees one of these for each finished checkout, in PayCallback.onPayFinish.
     */
    SUCCESS,
    FAILED,
    USER_CANCEL,
    ORDER_ERROR,
    USER_LOGOUT
}
