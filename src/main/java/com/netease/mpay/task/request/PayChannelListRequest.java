package com.netease.mpay.task.request;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.PayChannelListResp;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server for the channels of the order's selector (PayChannelListResp).
 */
public class PayChannelListRequest extends AsyncRequest {
    private final String userId;
    private final String token;
    private final String orderId;

    public PayChannelListRequest(Activity activity, String gameId, String userId, String token, String orderId,
                                 RequestCallback<PayChannelListResp> callback) {
        super(activity, gameId, gameId, callback);
        this.userId = userId;
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    protected Object performRequest(final RequestContext ctx) throws ServerException {
        // The same user and order fields as the init request, from OrderInitRequest.userParams.
        return new ServerClient<PayChannelListResp>(activity, productId, sdkConfig).execute(new ServerClient.Request<PayChannelListResp>(0, "/api/pay/order/channels") {
            @Override
            public ArrayList<NetParam> getParams(Context context) {
                return OrderInitRequest.userParams(ctx, userId, token, orderId);
            }

            @Override
            protected PayChannelListResp parse(Context context, JSONObject data) {
                PayChannelListResp resp = new PayChannelListResp();
                JSONArray array = data.optJSONArray("channels");
                // With no "channels" array the loop adds nothing, and the reply parses to a
                // response with no channels added.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject c = array.optJSONObject(i);
                    // Missing fields read as defaults: type 0, and "" for id and name.
                    ChannelInfo info = new ChannelInfo(c.optInt("type"));
                    info.payChannel = c.optString("id");
                    info.name = c.optString("name");
                    resp.channels.add(info);
                }
                return resp;
            }
        });
    }
}
