/*
 * Gathers a checkout's outcome in one object: the launch data is fixed when it is built, the other
 * fields are filled by chained setters that each return this, and toString turns it all into one
 * log line.
 */
package com.netease.mpay.intent;

import com.netease.mpay.PaymentResult;

/**
 * The end of a checkout as it is shown and handed to the game: status (PayStatus), result,
 * message, and what was paid for with which channel.
 */
public class PayResultIntent {
    public final PayIntentData data;
    public String orderId;
    public int status;
    public PaymentResult result;
    public String message;
    public String productName;
    public String amount;
    public String channelType;
    public boolean oneStep;

    public PayResultIntent(PayIntentData data) {
        this.data = data;
    }

    public PayResultIntent setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    /**
     * Status, result and message are set together, so a later call replaces all three at once.
     */
    public PayResultIntent setResult(int status, PaymentResult result, String message) {
        this.status = status;
        this.result = result;
        this.message = message;
        return this;
    }

    public PayResultIntent setPayInfo(String productName, String amount, String channelType, boolean oneStep) {
        this.productName = productName;
        this.amount = amount;
        this.channelType = channelType;
        this.oneStep = oneStep;
        return this;
    }

    @Override
    public String toString() {
        // Example: order "A1", status 0, a null result, message "ok" and oneStep false give
        // order=A1 status=0 null "ok" product=... with no trailing " one-step". Any null field
        // prints as null.
        return "order=" + orderId + " status=" + status + " " + result + " \"" + message + "\" product=" + productName
                + " amount=" + amount + " channel=" + channelType + (oneStep ? " one-step" : "");
    }
}
