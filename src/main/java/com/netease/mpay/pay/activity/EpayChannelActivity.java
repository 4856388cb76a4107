package com.netease.mpay.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.Logger;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.PayIntentData;
import com.netease.mpay.pay.PayStatus;

import org.json.JSONObject;

/**
 * The pay channel "epay" (LaunchTarget.EpayActivity): hands the order to the pay SDK's cashier
 * (route "pay"; supportSwitchAccount where the order's channel allows it) and its result back to
 * the checkout as the channel's result.
 */
public class EpayChannelActivity extends AbstractIntentActivity {
    public EpayChannelActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return new PayIntentData(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failing put is only logged. The route below still runs with whatever fields were put
        // before it.
        PayIntentData data = (PayIntentData) intentData;
        JSONObject order = new JSONObject();
        try {
            order.put("orderId", data.orderId).put("amount", data.amount).put("productName", data.productName)
                    .put("userId", data.getUserId()).put("appId", data.getGameId())
                    .put("supportSwitchAccount", data.supportSwitchAccount);
        } catch (Exception e) {
            Logger.log(e);
        }
        ControllerRouter.route("pay", activity, order, this::answer);
    }

    /** Paid, the user's exit (FC0000: cancelled), or a failure with the SDK's text. */
    static int status(ControllerResult result) {
        // Success wins over the code. A failed result is a cancel only when its code is exactly
        // FC0000.
        return result.isSuccess ? PayStatus.SUCCESS : "FC0000".equals(result.code) ? PayStatus.CANCEL : PayStatus.FAILED;
    }

    private void answer(ControllerResult result) {
        int status = status(result);
        PayIntentData data = (PayIntentData) intentData;
        Object callback = data.getCallback();
        // The callback is read before it is released, and the screen finishes before the checkout
        // hears the result.
        data.releaseCallback();
        activity.finish();
        // A null callback, or one of another type, gets no answer.
        if (callback instanceof PayChannelCallback) {
            ((PayChannelCallback) callback).onResult(status, status == PayStatus.SUCCESS ? PaymentResult.SUCCESS
                    : status == PayStatus.CANCEL ? PaymentResult.USER_CANCEL : PaymentResult.FAILED, result.msg);
        }
    }
}
