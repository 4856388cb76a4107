package com.netease.mpay.task.request;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.ChannelListStore;
import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.ChannelListResp;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server for the channels of the order's selector: primary and secondary lists, hidden
 * types, the list's mode; the list is kept for the game (ChannelListStore).
 */
public class PayChannelListRequest extends AsyncRequest {
    private final String userId;
    private final String token;
    private final String orderId;

    public PayChannelListRequest(Activity activity, String gameId, String userId, String token, String orderId,
                                 RequestCallback<ChannelListResp> callback) {
        super(activity, gameId, gameId, callback);
        this.userId = userId;
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    protected Object performRequest(final RequestContext ctx) throws ServerException {
        ChannelListResp list = new ServerClient<ChannelListResp>(activity, productId, sdkConfig).execute(new ServerClient.Request<ChannelListResp>(0, "/api/pay/order/channels") {
            @Override
            public ArrayList<NetParam> getParams(Context context) {
                return OrderInitRequest.userParams(ctx, userId, token, orderId);
            }

            @Override
            protected ChannelListResp parse(Context context, JSONObject data) {
                ChannelListResp resp = new ChannelListResp();
                resp.payMode = data.optInt("pay_mode", 1);
                resp.expireTime = data.optLong("expire_time", -1L);
                resp.sortByFrequency = data.optBoolean("sort_by_frequency", true);
                read(data.optJSONArray("primary"), resp.primaryChannels);
                read(data.optJSONArray("secondary"), resp.secondaryChannels);
                JSONArray hidden = data.optJSONArray("hidden");
                for (int i = 0; hidden != null && i < hidden.length(); i++) {
                    resp.hiddenChannelIds.add(hidden.optInt(i));
                }
                return resp;
            }
        });
        ChannelListStore.getInstance().put(gameId, list);
        return list;
    }

    private static void read(JSONArray array, ArrayList<ChannelInfo> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject c = array.optJSONObject(i);
            ChannelInfo info = new ChannelInfo(c.optInt("type"));
            info.payChannel = c.optString("id");
            info.name = c.optString("name");
            info.pinned = c.optBoolean("pinned");
            into.add(info);
        }
    }
}
