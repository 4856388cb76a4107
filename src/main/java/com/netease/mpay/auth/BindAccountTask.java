/*
 * Login flow that exchanges an SSO token for a user session, optionally binding a given user id
 * and overriding the nickname the server returns. LoginFlow calls buildRequest to build the
 * request, then handleResponse with the server's user info, which is passed to finishLogin as a
 * success. Call the optional setters before the flow runs, since buildRequest reads bindUser and
 * handleResponse reads nickname.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.login.BattleNetAuthRequest;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class BindAccountTask extends LoginFlow {

    private String ssoToken;
    /**
     * Stays null unless setBindUserId was called, and is passed to setBindUser as it is.
     */
    private BattleNetAuthRequest.BindUser bindUser;
    private String nickname;

    public BindAccountTask(Activity activity,
                           String productId,
                           String gameId,
                           LoginParams params,
                           String ssoToken,
                           LoginListener listener) {
        super(activity, productId, gameId, params, true, listener);
        this.ssoToken = ssoToken;
    }

    public BindAccountTask setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * Each call replaces any earlier BindUser with a fresh one that holds only the given id.
     */
    public BindAccountTask setBindUserId(String username) {
        this.bindUser = new BattleNetAuthRequest.BindUser();
        this.bindUser.userId = username;
        return this;
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // A null or empty token fails early with the generic login-failed message, so no request
        // is built.
        if (TextUtils.isEmpty(ssoToken)) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity, R.string.netease_mpay__login_failed));
        }
        return new BattleNetAuthRequest(ctx.params.deviceId, ssoToken)
                .setBindUser(bindUser);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        // Only a non-empty nickname overrides the server's value; null or "" keeps what the server
        // sent.
        if (!TextUtils.isEmpty(nickname)) {
            response.nickname = nickname;
        }
        LoginResultBuilder builder = new LoginResultBuilder(response);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
