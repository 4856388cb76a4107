/*
 * Carries a pay channel's answer between screens as Intent extras. The public constructor builds
 * it in memory, writeTo flattens it into extras, and the package-private constructor reads the
 * same keys back. The result travels as its enum name, and the channel as its type and name.
 */
package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.PaymentResult;
import com.netease.mpay.server.response.OrderInit;

/**
 * What a pay channel's screen answers the checkout: its code (PayStatus), result and message;
 * launchFailed when the channel could not take the pay; finished when the pay is over.
 */
public class PayReturnIntent extends ActivityIntent {
    static final String TYPE = "pay_return";
    public final int code;
    public final PaymentResult paymentResult;
    public final String message;
    public final OrderInit.PayChannel channel;
    public final boolean launchFailed;
    private final boolean finished;

    /** Where a screen's close goes back to. */
    public enum ReturnTarget {
        GAME
    }

    public PayReturnIntent(int code, PaymentResult paymentResult, String message, OrderInit.PayChannel channel,
                           boolean launchFailed, boolean finished) {
        this.code = code;
        this.paymentResult = paymentResult;
        this.message = message;
        this.channel = channel;
        this.launchFailed = launchFailed;
        this.finished = finished;
    }

    PayReturnIntent(Intent data) {
        // A missing "code" extra reads back as 1.
        code = data.getIntExtra("code", 1);
        String result = data.getStringExtra("result");
        // A null name stays null. A name that is not a PaymentResult constant makes valueOf throw
        // IllegalArgumentException.
        paymentResult = result == null ? null : PaymentResult.valueOf(result);
        message = data.getStringExtra("message");
        // The reading side always builds a channel, so a channel that was never written comes back
        // non-null with a null type and name.
        channel = new OrderInit.PayChannel();
        channel.type = data.getStringExtra("channel_type");
        channel.name = data.getStringExtra("channel_name");
        launchFailed = data.getBooleanExtra("launch_failed", false);
        finished = data.getBooleanExtra("finished", false);
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    protected void writeTo(Intent data) {
        data.putExtra("code", code).putExtra("result", paymentResult == null ? null : paymentResult.name())
                .putExtra("message", message).putExtra("launch_failed", launchFailed).putExtra("finished", finished);
        // Only the channel's type and name are written, which is what the reading constructor
        // restores.
        if (channel != null) {
            data.putExtra("channel_type", channel.type).putExtra("channel_name", channel.name);
        }
    }
}
