/*
 * Posts the held-back login's verify_key with the device id to /api/users/login/verify_code/send
 * on a background thread. Success goes to onSent, and the response body is not passed on. Any
 * failure goes to onFailed with only the message, so the error code is dropped.
 * VerifyCodeLoginTask later posts the same key together with the code that was sent.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.CloudModels;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server to send the code of a held-back login to the account's mobile.
 */
public class SendVerifyCodeTask extends AsyncRequest {
    public interface Listener {
        void onSent();

        void onFailed(String message);

        void onCaptchaRequired(String message, CloudModels.CaptchaInfo info);
    }

    private final String verifyKey;

    public SendVerifyCodeTask(Activity activity, String gameId, String userScope, String verifyKey, final Listener listener) {
        // The game id fills both the product id and the game id of the base request, so the
        // account store and the config are read under the game id.
        super(activity, gameId, gameId, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSent();
            }

            @Override
            public void onFailure(LoginError error, String message) {
                listener.onFailed(message);
            }
        });
        this.verifyKey = verifyKey;
    }

    @Override
    protected Object performRequest(final RequestContext ctx) throws ServerException {
        return new ServerClient<JSONObject>(activity, productId, sdkConfig).execute(
                new ServerClient.Request<JSONObject>(1, "/api/users/login/verify_code/send") {
                    @Override
                    public ArrayList<NetParam> getParams(Context context) {
                        ArrayList<NetParam> params = new ArrayList<>();
                        params.add(new NameValueParam("device_id", ctx.getSession().deviceId));
                        params.add(new NameValueParam("verify_key", verifyKey));
                        return params;
                    }

                    @Override
                    protected JSONObject parse(Context context, JSONObject data) {
                        return data;
                    }
                });
    }
}
