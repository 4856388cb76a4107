/*
 * Refreshes a session for a given user id and token by sending a SessionRefreshRequest with the
 * product id and the session's device id. It returns a PayChannelInitResp to the callback. The
 * constructor starts the request at once without calling prepare().
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.session.SessionRefreshRequest;
import com.netease.mpay.server.response.PayChannelInitResp;

public class CredentialRefreshRequest extends AsyncRequest {
    private String userId;
    private String token;


    public CredentialRefreshRequest(Activity activity,
                                    String productId,
                                    String gameId,
                                    String userId,
                                    String token,
                                    RequestCallback<PayChannelInitResp> callback) {
        super(activity, productId, gameId, callback);
        this.userId = userId;
        this.token = token;
        execute();
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return fetchCredential(ctx);
    }

    protected PayChannelInitResp fetchCredential(RequestContext ctx) throws ServerException {
        // No local check is made on userId or token, so empty values are sent as they are.
        return new ServerClient<PayChannelInitResp>(activity, productId, sdkConfig).execute(new SessionRefreshRequest(productId,
                ctx.getSession().deviceId,
                userId, token));
    }
}
