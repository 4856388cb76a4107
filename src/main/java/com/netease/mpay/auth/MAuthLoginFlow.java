/*
 * Logs in with an auth code that the MAuth app gave. buildRequest wraps the code and device id in
 * an MAuthAuthRequest. Every server reply is passed to finishLogin as a success, which saves the
 * account and notifies the listener.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.login.MAuthAuthRequest;
import com.netease.mpay.server.response.UserInfoResponse;

/**
 * Login with the auth code that the MAuth app gave; the user is kept on the device.
 */
public class MAuthLoginFlow extends LoginFlow {
    private final String authCode;

    public MAuthLoginFlow(Activity activity, String productId, String gameId, LoginParams params, String authCode,
                          LoginListener listener) {
        // remember is true, so the saved account is marked remembered.
        super(activity, productId, gameId, params, true, listener);
        this.authCode = authCode;
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // A null or empty code throws before any network call. LoginFlow.execute catches this
        // ServerException on its worker thread and reports it through handleLoginError with the
        // exception's code and message.
        if (TextUtils.isEmpty(authCode)) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity, R.string.netease_mpay__login_failed));
        }
        return new MAuthAuthRequest(ctx.params.deviceId, authCode);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        finishLogin(ctx, response, new LoginResultBuilder(response), true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
