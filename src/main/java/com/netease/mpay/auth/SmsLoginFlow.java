/*
 * Requests an SMS code to the intent's number by posting the device id, mobile, area code and a
 * scene of login or bind to /api/users/mobile/sms/send. A failure whose server extra is a
 * ServerException.AccountInfo goes straight to onSendFailed with that info. Other results go
 * through the base handling: success calls onSent, an account-in-deletion or already-deleted error
 * calls the Callback's onAbort, and any other failure reaches onSendFailed with no account info.
 * The static send builds the form request and is package-visible, so other requests can reuse it
 * with their own path and kind.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server to send a login code by SMS to the screen's number (/api/users/mobile/sms/send).
 * An account being deleted aborts the login; other refusals go to the listener.
 */
public class SmsLoginFlow extends AsyncRequest {
    public interface Listener {
        void onSent();

        void onSendFailed(String message, ServerException.AccountInfo accountInfo);
    }

    public abstract static class Callback {
        protected final String extraData;

        protected Callback(String extraData) {
            this.extraData = extraData;
        }

        public abstract void onAbort(String message);
    }

    private final MobileLoginIntent config;
    private final boolean login;
    private final Listener listener;

    public SmsLoginFlow(Activity activity, String gameId, MobileLoginIntent config, final Callback callback,
                        boolean login, final Listener listener) {
        super(activity, gameId, gameId, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSent();
            }

            @Override
            public void onFailure(LoginError error, String message) {
                if (error == LoginError.ERR_ACCOUNT_IN_DELETION || error == LoginError.ERR_ACCOUNT_HAS_BEEN_DELETED) {
                    callback.onAbort(message);
                } else {
                    listener.onSendFailed(message, null);
                }
            }
        });
        this.config = config;
        this.login = login;
        // Kept as a field for handleResult, which runs outside the anonymous callback handed to
        // the base class.
        this.listener = listener;
    }

    /** A refusal that names the number's account: the listener offers to log in to it. */
    @Override
    protected void handleResult(RequestResult result, RequestCallback callback) {
        // This check runs before the error code is mapped, so a deletion error that also carries
        // AccountInfo reaches onSendFailed, not onAbort.
        if (!result.success && result.extra instanceof ServerException.AccountInfo) {
            listener.onSendFailed(result.message, (ServerException.AccountInfo) result.extra);
        } else {
            super.handleResult(result, callback);
        }
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        // A fresh ServerClient is built for each request, from the base class's product id and the
        // config read in prepare().
        return send(new ServerClient<JSONObject>(activity, productId, sdkConfig), "/api/users/mobile/sms/send", ctx,
                config, new NameValueParam("scene", login ? "login" : "bind"));
    }

    /** Asks the server at path for a code to the screen's number; kind says which code (CaptchaFlow's too). */
    static JSONObject send(ServerClient<JSONObject> client, String path, final RequestContext ctx,
                           final MobileLoginIntent config, final NameValueParam kind) throws ServerException {
        return client.execute(
                new ServerClient.Request<JSONObject>(1, path) {
                    @Override
                    public ArrayList<NetParam> getParams(Context context) {
                        ArrayList<NetParam> params = new ArrayList<>();
                        params.add(new NameValueParam("device_id", ctx.getSession().deviceId));
                        params.add(new NameValueParam("mobile", config.mobile));
                        // A null area code is sent as an empty string rather than being left out.
                        params.add(new NameValueParam("area_code", config.areaCode == null ? "" : config.areaCode));
                        // kind is appended last, after the number fields; for this class it is the
                        // scene field.
                        params.add(kind);
                        return params;
                    }

                    @Override
                    protected JSONObject parse(Context context, JSONObject data) {
                        return data;
                    }
                });
    }
}
