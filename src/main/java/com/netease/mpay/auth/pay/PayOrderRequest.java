/*
 * Looks up the user a game's order belongs to. performRequest posts the uid and order id to the
 * qrcode order path through a ServerClient, and the parsed user becomes the result behind the
 * RequestCallback given to the base request.
 */
package com.netease.mpay.auth.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.UserInfoResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server for the user a game's order is for ("user" {id, name}).
 */
public class PayOrderRequest extends AsyncRequest {
    private final String uid;
    private final String orderId;

    public PayOrderRequest(Activity activity, String gameId, String uid, String orderId, RequestCallback<UserInfoResp> callback) {
        // The game id fills both id arguments of the base request.
        super(activity, gameId, gameId, callback);
        this.uid = uid;
        this.orderId = orderId;
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return new ServerClient<UserInfoResp>(activity, productId, sdkConfig).execute(new BaseQrCodeRequest<UserInfoResp>(1, "/api/qrcode/order") {
            @Override
            public ArrayList<NetParam> buildParams(Context context) {
                // Both values are sent as given. A null uid or orderId is passed on unchanged to
                // NameValueParam.
                ArrayList<NetParam> params = new ArrayList<>();
                params.add(new NameValueParam("uid", uid));
                params.add(new NameValueParam("order_id", orderId));
                return params;
            }

            @Override
            protected Object parseResult(Context context, JSONObject result) {
                UserInfoResp user = new UserInfoResp();
                // optJSONObject gives null when "user" is missing or is not an object. In that
                // case an empty UserInfoResp comes back with null userId and userName, not a
                // failure. When the object is present, optString turns a missing "id" or "name"
                // into an empty string.
                JSONObject json = result.optJSONObject("user");
                if (json != null) {
                    user.userId = json.optString("id");
                    user.userName = json.optString("name");
                }
                return user;
            }
        });
    }
}
