package com.netease.mpay.pay.activity;

import com.netease.mpay.PaymentResult;
import com.netease.mpay.server.response.OrderInit;

/**
 * A pay channel's answer to the checkout: its result (status: PayStatus), the outside app it
 * needs is not installed, or it could not take the pay.
 */
public interface PayChannelCallback {
    /**
     * status is a PayStatus value, result the matching PaymentResult, and msg the channel's text.
     */
    void onResult(int status, PaymentResult result, String msg);

    void onAppNotInstalled(String msg);

    void onLaunchFailed(String msg, OrderInit.PayChannel channel);
}
