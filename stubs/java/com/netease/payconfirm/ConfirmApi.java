// Stand-in for the maker's pay-confirm SDK (outside, not served). getQrCodeInfo reads a pay code
// (the mpay QR JSON: key "mpayqr", action "1", and its order: order_id, product, price); a code
// without its order is refused. confirm answers as a billing service here must: unpaid, unless a
// test's own call of setPaid says otherwise. Answers come on the main thread, as the SDK's do.
package com.netease.payconfirm;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class ConfirmApi {
    private static final ConfirmApi INSTANCE = new ConfirmApi();
    private static boolean paid;

    public static ConfirmApi getInstance() {
        return INSTANCE;
    }

    /** Only a test sets this. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void getQrCodeInfo(final String qrCode, final ConfirmApiCallback callback) {
        PayQrCodeInfo info = null;
        try {
            JSONObject json = new JSONObject(qrCode);
            if ("mpayqr".equals(json.optString("key")) && json.has("order_id")) {
                info = new PayQrCodeInfo(qrCode, json.getString("order_id"), json.optString("product"), json.optString("price"));
            }
        } catch (Exception e) {
            info = null;
        }
        final PayQrCodeInfo read = info;
        post(new Runnable() {
            @Override
            public void run() {
                if (read == null) {
                    callback.onFailed(10001, "无效的支付二维码");
                } else {
                    callback.onSuccess(read);
                }
            }
        });
    }

    /** Pays the code's order with the user's token: unpaid unless a test set it paid. */
    public void confirm(final PayQrCodeInfo info, String token, final ConfirmApiCallback callback) {
        System.out.println("[payconfirm] confirm order " + info.orderId + " at " + Config.getServerUrl());
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(10002, "订单未支付");
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
