package com.netease.mpay;

/**
 * The game's pay callback: how the checkout of its order ended (code: PayStatus), then the
 * checkout closes.
 */
public interface PayCallback {
    /**
     * Carries the order id, so one callback can serve several orders.
     */
    void onPayFinish(String orderId, int code, PaymentResult result, String message);
}
