/*
 * Refreshes a pay session. getParams sends the device, user and token together with the order held
 * by the PaySession singleton, and parse reads the server's channel fields into a
 * PayChannelInitResp.
 */
package com.netease.mpay.server.api.session;

import android.content.Context;

import com.netease.mpay.pay.PaySession;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.PayChannelInitResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Refreshes the user's pay session on this device for the checkout's order (PaySession): the
 * server answers the e-card channel's type, key and signature.
 */
public class SessionRefreshRequest extends ServerClient.Request<PayChannelInitResp> {
    private final String deviceId;
    private final String userId;
    private final String token;

    public SessionRefreshRequest(String productId, String deviceId, String userId, String token) {
        super(1, "/api/pay/session/refresh");
        this.deviceId = deviceId;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("user_id", userId));
        params.add(new NameValueParam("token", token));
        // The order is read when the parameters are built, not in the constructor, so the session
        // must hold the checkout's order by then. With no order, an empty order_id is sent.
        OrderInit order = PaySession.getInstance().getOrder();
        params.add(new NameValueParam("order_id", order == null ? "" : order.orderId));
        return params;
    }

    @Override
    protected PayChannelInitResp parse(Context context, JSONObject data) {
        PayChannelInitResp resp = new PayChannelInitResp();
        // A missing channel_type becomes -1, the same value as PayChannel's unset channelType. The
        // other fields default to false or an empty string when absent.
        resp.channelType = data.optInt("channel_type", -1);
        resp.isEnabled = data.optBoolean("enabled");
        resp.description = data.optString("description");
        resp.accessKey = data.optString("access_key");
        resp.signature = data.optString("signature");
        return resp;
    }
}
