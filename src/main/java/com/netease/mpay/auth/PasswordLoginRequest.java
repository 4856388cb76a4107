/*
 * Authenticates a username and password through a PasswordAuthRequest with the session's device
 * id, and returns a TextValueResp to the callback. The constructor prepares and then starts the
 * request, so each new instance sends one request.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.password.PasswordAuthRequest;
import com.netease.mpay.server.response.TextValueResp;

public class PasswordLoginRequest extends AsyncRequest
{
    private String username;
    private String password;

    public PasswordLoginRequest(Activity activity, String productId, String gameId, String username, String password, RequestCallback callback) {
        super(activity, productId, gameId, callback);
        this.username = username;
        this.password = password;

        prepare();
        execute();
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return sendRequest(ctx);
    }

    protected TextValueResp sendRequest(RequestContext ctx) throws ServerException
    {
        // Neither value is checked locally, so null or empty strings are sent as they are.
        return new ServerClient<TextValueResp>(activity, productId, sdkConfig).execute(new PasswordAuthRequest(ctx.getSession().deviceId, username, password));
    }
}
