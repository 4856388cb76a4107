/*
 * Sends a WeixinSignInfoRequest that pairs the current user's device id with a device id supplied
 * by the caller, and returns a WeixinSignInfoResp. Nothing runs until start() or execute() is
 * called; the two do the same thing.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.login.WeixinSignInfoRequest;
import com.netease.mpay.server.response.WeixinSignInfoResp;

public class SessionExchangeRequest extends AsyncRequest {

    private String deviceId;

    public SessionExchangeRequest(Activity activity,
                                  String productId,
                                  String gameId,
                                  String deviceId,
                                  RequestCallback<WeixinSignInfoResp> callback) {
        super(activity, productId, gameId, callback);
        this.deviceId = deviceId;
    }

    public SessionExchangeRequest start() {
        // Calls the base execute directly. Calling this.execute() here would loop back into
        // start() forever.
        super.execute();
        return this;
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return sendRequest(ctx);
    }

    protected WeixinSignInfoResp sendRequest(RequestContext ctx) throws ServerException {
        return new ServerClient<WeixinSignInfoResp>(activity, productId, sdkConfig).execute(new WeixinSignInfoRequest(
                ctx.getUser().deviceId,
                deviceId));
    }

    @Override
    public AsyncRequest execute() {
        return start();
    }
}
