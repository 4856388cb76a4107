/*
 * Login flow that passes a code, client id, client secret and extra string to an
 * ExtendedAuthRequest, together with the device's secure id and the SDK config. Unlike the other
 * tasks here, the canUseCache flag handed to LoginFlow is chosen by the caller instead of being
 * fixed to true.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.api.login.ExtendedAuthRequest;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class ExtendedLoginTask extends LoginFlow {

    private String accountId;
    private String clientId;
    private String clientSecret;
    private String extra;

    public ExtendedLoginTask(Activity activity,
                            String productId,
                            String gameId,
                            LoginParams params,
                            String code,
                            String clientId,
                            String clientSecret,
                            String extra,
                            boolean canUseCache,
                            LoginListener listener) {
        super(activity, productId, gameId, params, canUseCache, listener);

        // The code is kept in accountId and sent in that argument position.
        this.accountId = code;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.extra = extra;
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) {
        return new ExtendedAuthRequest(productId, ctx.params.deviceId, accountId, clientId, clientSecret, extra, ctx.flow.getDeviceInfo().getSecureId(activity), sdkConfig);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        // setFlag(true) is applied to the builder before finishing, which the plain tasks do not
        // do.
        LoginResultBuilder builder = new LoginResultBuilder(response).setFlag(true);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
