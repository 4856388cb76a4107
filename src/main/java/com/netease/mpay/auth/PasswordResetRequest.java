/*
 * Sends a TiktokSendSmsRequest with a ticket and the device's secure id, and reports the outcome
 * to its own PasswordResetCallback instead of a RequestCallback. The base class is given a null
 * callback. handleResult is overridden so that, after the base handling, the result goes to the
 * success callback or to one of two failure overloads. The constructor starts the request.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerCode;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.login.TiktokSendSmsRequest;
import com.netease.mpay.server.response.TextValueResp;

public class PasswordResetRequest extends AsyncRequest {
    private String ticket;
    /**
     * Separate from the base class's callback, which is null here. It must not be null, because
     * handleResult calls it on every result.
     */
    private PasswordResetCallback callback;

    public PasswordResetRequest(Activity activity,
                                String productId,
                                String gameId,
                                String ticket,
                                PasswordResetCallback callback) {
        super(activity, productId, gameId, null);

        this.ticket = ticket;
        this.callback = callback;
        execute();
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return sendRequest(ctx);
    }

    protected TextValueResp sendRequest(RequestContext ctx) throws ServerException {
        String udid = ctx.flow.getDeviceInfo().getSecureId(activity);
        return new ServerClient<TextValueResp>(activity, productId, sdkConfig).execute(new TiktokSendSmsRequest(ctx.getSession().deviceId, ticket, udid));
    }

    @Override
    protected void handleResult(RequestResult result, RequestCallback callback) {
        // The base handling runs first, with the callback the base was given.
        super.handleResult(result, callback);
        if (result.success) {
            this.callback.onSuccess();
        } else {
            // The detailed overload is used only for non-fixed codes whose payload is an
            // ErrorDetail. Fixed codes, or any other payload, get the message alone.
            if (!ServerCode.isFixedCode(result.code) && result.extra instanceof ServerException.ErrorDetail) {
                this.callback.onFailure(result.message, (ServerException.ErrorDetail) result.extra);
            } else {
                this.callback.onFailure(result.message);
            }
        }
    }

    public interface PasswordResetCallback {

        void onSuccess();
        void onFailure(String message);
        void onFailure(String message, ServerException.ErrorDetail detail);
    }
}
