// Stand-in for the outside pay channels (billing services: bank card, mobile and e-cards, Tenpay,
// Alipay, Huabei, the QR-code channels, WeChat Pay, UnionPay, the video app's pay, and the pay
// SDK "epay" until it is joined): every pay LaunchTarget opens this one screen. It takes the
// channel's request (order, product, channel, amount) and answers unpaid: a request it can't take
// (no order or no positive amount) fails at once (PayReturnIntent, launch failed); otherwise it
// shows the request and the user's back is a cancel (PayChannelCallback). Only a test's own call
// (answerPaidForTest) makes it answer paid. Each request is logged as [billing].
package com.netease.mpay.billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.PayIntentData;
import com.netease.mpay.intent.PayReturnIntent;
import com.netease.mpay.pay.PayStatus;
import com.netease.mpay.pay.activity.PayChannelCallback;
import com.netease.mpay.server.response.OrderInit;

public class PayChannelStandIn extends AbstractIntentActivity {
    private static volatile boolean answerPaid;

    public PayChannelStandIn(FragmentActivity activity) {
        super(activity);
    }

    /** For tests only: the channels answer paid (true) or unpaid (false, the default). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return new PayIntentData(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PayIntentData data = (PayIntentData) intentData;
        System.out.println("[billing] " + activity.getIntent().getAction() + " order=" + data.orderId + " product="
                + data.productName + " channel=" + data.channelType + " amount=" + data.amount + " direct=" + data.designated);
        if (data.orderId == null || data.orderId.isEmpty() || !isPositive(data.amount)) {
            OrderInit.PayChannel channel = new OrderInit.PayChannel();
            channel.type = data.channelType;
            channel.name = data.channelName;
            new PayReturnIntent(PayStatus.FAILED, PaymentResult.FAILED, "支付请求无效", channel, true, false).deliver(activity);
            return;
        }
        if (answerPaid) {
            answer(PayStatus.SUCCESS, PaymentResult.SUCCESS, "");
            return;
        }
        TextView page = new TextView(activity);
        page.setGravity(Gravity.CENTER);
        page.setTextSize(18);
        page.setText(data.channelName + "\n" + (data.productName == null ? "" : data.productName) + "\n¥" + data.amount);
        activity.setContentView(page);
    }

    @Override
    protected boolean onBackPressed() {
        answer(PayStatus.CANCEL, PaymentResult.USER_CANCEL, "支付已取消");
        return true;
    }

    private void answer(int status, PaymentResult result, String msg) {
        PayIntentData data = (PayIntentData) intentData;
        Object callback = data.getCallback();
        data.releaseCallback();
        System.out.println("[billing] answer " + status + " " + result);
        activity.finish();
        if (callback instanceof PayChannelCallback) {
            ((PayChannelCallback) callback).onResult(status, result, msg);
        }
    }

    private static boolean isPositive(String amount) {
        try {
            return Double.parseDouble(amount) > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
