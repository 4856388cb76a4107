/*
 * Sends a QrcodeJsonRequest with the session's device id and the username and password from
 * loginParams, and returns the server's raw JSONObject. JsonRequestBase calls performJsonRequest.
 * The constructor prepares the request but does not execute it.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import org.json.JSONObject;

import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.qrcode.QrcodeJsonRequest;

public class JsonLoginRequest extends JsonRequestBase
{
    public JsonLoginRequest(Activity activity, String productId, String gameId, RequestCallback callback) {
        super(activity, productId, gameId, callback);
        prepare();
    }

    @Override
    protected Object performJsonRequest(RequestContext ctx) throws ServerException {
        return sendRequest(ctx);
    }

    protected JSONObject sendRequest(RequestContext ctx) throws ServerException {
        // loginParams is inherited and must be non-null when this runs, or the field access
        // throws. Its values are sent without any check.
        return new ServerClient<JSONObject>(activity, productId, sdkConfig).execute(new QrcodeJsonRequest(ctx.getSession().deviceId, loginParams.username, loginParams.password));
    }
}
