package com.netease.mpay.pay;

/**
 * The codes of a pay's end that the checkout hands on: 0 paid, 1 failed, 2 paid and still being
 * delivered, 3 the user's login ended, 4 cancelled.
 */
public class PayStatus {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int PROCESSING = 2;
    public static final int LOGOUT = 3;
    public static final int CANCEL = 4;

    public static boolean isSuccess(int status) {
        // A pay still being delivered counts as paid: 0 and 2 give true; 1, 3 and 4 give false.
        return status == SUCCESS || status == PROCESSING;
    }
}
