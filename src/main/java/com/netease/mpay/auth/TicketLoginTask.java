/*
 * Login flow that sends a single code through a YixinAuthRequest with the device id from the login
 * params. It then finishes with a plain result built from the server's user info.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.login.YixinAuthRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class TicketLoginTask extends LoginFlow {

    private String code;

    public TicketLoginTask(Activity activity,
                           String productId,
                           String gameId,
                           LoginParams params,
                           String code,
                           LoginListener listener) {
        super(activity, productId, gameId, params, true, listener);
        this.code = code;
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // A null or empty code stops the flow with the login-failed message before any request is
        // built.
        if(TextUtils.isEmpty(code)) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity,R.string.netease_mpay__login_failed));
        }
        return new YixinAuthRequest(ctx.params.deviceId, code);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        // No flag is set on the builder, and the login always finishes as a success.
        LoginResultBuilder builder = new LoginResultBuilder(response);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
