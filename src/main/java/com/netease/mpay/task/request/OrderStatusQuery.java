package com.netease.mpay.task.request;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.pay.PaySession;
import com.netease.mpay.pay.polling.OrderStatusPoller;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderStatusResp;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One query of the open checkout's order (PaySession): a paid order goes on to its result through
 * the session's poller (onContinue); an unpaid one, or a failed query, ends the checkout (onFinish).
 */
public class OrderStatusQuery {
    private final Activity activity;
    private final String path;
    private final AccountDataManager payManager;
    private final AccountInfo user;
    private final Callback callback;

    public interface Callback {
        void onContinue();

        void onFinish();
    }

    public OrderStatusQuery(Activity activity, String path, AccountDataManager payManager, AccountInfo user, Callback callback) {
        this.activity = activity;
        this.path = path;
        this.payManager = payManager;
        this.user = user;
        this.callback = callback;
    }

    /**
     * With no open order there is nothing to query: the checkout ends without a request.
     */
    public void start() {
        OrderInit order = PaySession.getInstance().getOrder();
        if (order == null) {
            callback.onFinish();
            return;
        }
        new StatusRequest(activity, order.gameId, path, user.userId, user.token, order.orderId, new RequestCallback<OrderStatusResp>() {
            @Override
            public void onSuccess(OrderStatusResp status) {
                OrderStatusPoller poller = PaySession.getInstance().getPoller();
                // Only a paid status with a live poller goes on. A paid status with no poller ends
                // the checkout, the same as an unpaid one.
                if (status.isSuccess() && poller != null) {
                    // The poller gets the status before onContinue, so whatever follows finds it
                    // already delivered.
                    poller.deliver(status);
                    callback.onContinue();
                } else {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(LoginError error, String message) {
                // A failed query never retries here; it ends the checkout.
                callback.onFinish();
            }
        }).execute();
    }

    /** The order's status from the server (OrderStatusResp: 0 paid, 4 cancelled, ...). */
    public static class StatusRequest extends AsyncRequest {
        private final String path;
        private final String userId;
        private final String token;
        private final String orderId;

        public StatusRequest(Activity activity, String gameId, String path, String userId, String token, String orderId,
                             RequestCallback<OrderStatusResp> callback) {
            super(activity, gameId, gameId, callback);
            this.path = path;
            this.userId = userId;
            this.token = token;
            this.orderId = orderId;
        }

        @Override
        protected Object performRequest(final RequestContext ctx) throws ServerException {
            // The path comes from the caller, so one request class serves whichever status
            // endpoint the checkout uses.
            return new ServerClient<OrderStatusResp>(activity, productId, sdkConfig).execute(new ServerClient.Request<OrderStatusResp>(0, path) {
                @Override
                public ArrayList<NetParam> getParams(Context context) {
                    return OrderInitRequest.userParams(ctx, userId, token, orderId);
                }

                @Override
                protected OrderStatusResp parse(Context context, JSONObject data) {
                    OrderStatusResp resp = new OrderStatusResp();
                    // A reply without "status" reads as 1, so it is never taken for the paid code
                    // 0.
                    resp.status = data.optInt("status", 1);
                    resp.message = data.optString("message");
                    return resp;
                }
            });
        }
    }
}
