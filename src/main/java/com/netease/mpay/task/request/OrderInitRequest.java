package com.netease.mpay.task.request;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the user's order for the checkout: product, prices, state and the channels it may be paid
 * with (the server lays them out for the screen's orientation).
 */
public class OrderInitRequest extends AsyncRequest {
    private final String userId;
    private final String token;
    private final String orderId;
    private final boolean landscape;

    public OrderInitRequest(Activity activity, String gameId, String userId, String token, String orderId,
                            boolean landscape, RequestCallback<OrderInit> callback, boolean retry) {
        // The callback's type must match what performRequest returns, an OrderInit.
        super(activity, gameId, gameId, callback);
        this.userId = userId;
        this.token = token;
        this.orderId = orderId;
        this.landscape = landscape;
    }

    @Override
    protected Object performRequest(final RequestContext ctx) throws ServerException {
        OrderInit order = new ServerClient<OrderInit>(activity, productId, sdkConfig).execute(new ServerClient.Request<OrderInit>(1, "/api/pay/order/init") {
            @Override
            public ArrayList<NetParam> getParams(Context context) {
                ArrayList<NetParam> params = userParams(ctx, userId, token, orderId);
                // The server lays out the channels for this orientation: "1" for landscape, "0"
                // for portrait.
                params.add(new NameValueParam("landscape", landscape ? "1" : "0"));
                return params;
            }

            @Override
            protected OrderInit parse(Context context, JSONObject data) {
                return OrderInit.parse(data);
            }
        });
        // OrderStatusQuery reads gameId and orderId off the session's OrderInit, so they are set
        // here from the request itself rather than left to the reply.
        order.gameId = gameId;
        order.orderId = orderId;
        return order;
    }

    /** The parameters of every request about a user's order. */
    static ArrayList<NetParam> userParams(RequestContext ctx, String userId, String token, String orderId) {
        // A new list on each call, so a caller may add its own parameters (as the init request
        // adds landscape).
        ArrayList<NetParam> params = new ArrayList<>();
        // The status query and the channel list send these same four fields; a change here changes
        // all three requests.
        params.add(new NameValueParam("device_id", ctx.getSession().deviceId));
        params.add(new NameValueParam("user_id", userId));
        params.add(new NameValueParam("token", token));
        params.add(new NameValueParam("order_id", orderId));
        return params;
    }
}
