package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.net.NameValueParam;

import org.json.JSONObject;

/**
 * Asks the server for a login captcha to the screen's number (/api/users/captcha/send): type 2 by
 * voice call, any other by SMS; each ask replaces the number's last captcha. An account being
 * deleted aborts the login; other refusals go to the callback.
 */
public class CaptchaFlow extends AsyncRequest {
    /**
     * onSendFailed's accountInfo is null unless the refusal names the number's account.
     */
    public interface Callback {
        void onSent();

        void onSendFailed(String message, ServerException.AccountInfo accountInfo);

        void onAbort(String message);
    }

    private final MobileLoginIntent config;
    private final int type;
    private final Callback callback;

    public CaptchaFlow(Activity activity, String gameId, MobileLoginIntent config, String extraData, int type,
                       final Callback callback) {
        super(activity, gameId, gameId, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSent();
            }

            @Override
            public void onFailure(LoginError error, String message) {
                // Only the two deletion codes abort. Every other failure, a network error
                // included, is a plain send failure with no account.
                if (error == LoginError.ERR_ACCOUNT_IN_DELETION || error == LoginError.ERR_ACCOUNT_HAS_BEEN_DELETED) {
                    callback.onAbort(message);
                } else {
                    callback.onSendFailed(message, null);
                }
            }
        });
        this.config = config;
        this.type = type;
        this.callback = callback;
    }

    /** A refusal that names the number's account: the callback offers to log in to it. */
    @Override
    protected void handleResult(RequestResult result, RequestCallback requestCallback) {
        // This check runs before the callback's onFailure, so a refusal carrying an account goes
        // to onSendFailed even when its code is a deletion code.
        if (!result.success && result.extra instanceof ServerException.AccountInfo) {
            callback.onSendFailed(result.message, (ServerException.AccountInfo) result.extra);
        } else {
            super.handleResult(result, requestCallback);
        }
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        // The captcha type is sent as its decimal text beside the screen's number.
        return SmsLoginFlow.send(new ServerClient<JSONObject>(activity, productId, sdkConfig), "/api/users/captcha/send",
                ctx, config, new NameValueParam("type", String.valueOf(type)));
    }
}
