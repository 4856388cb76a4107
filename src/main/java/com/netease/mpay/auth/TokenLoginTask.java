/*
 * Re-login flow that looks up a stored account by id and sends its user id and access token
 * through a TokenLoginRequest. The client id, client secret, secure device id and remember flag go
 * with them. The reply becomes one of two result types depending on the server's code, and that
 * choice also decides whether finishLogin is told the login succeeded.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.data.entity.VerifyLoginResult.ResultWithCode;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.api.login.TokenLoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class TokenLoginTask extends LoginFlow {
    private String accountId;
    private String clientId;
    private String clientSecret;
    private boolean remember;

    public TokenLoginTask(Activity activity,
                          String productId,
                          String gameId,
                          LoginParams params,
                          String accountId,
                          String clientId,
                          String clientSecret,
                          boolean remember,
                          LoginListener listener) {
        super(activity, productId, gameId, params, true, listener);

        this.accountId = accountId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.remember = remember;
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // A missing account or empty access token raises the login-expired message; the user id is
        // sent without a check.
        AccountInfo account = ctx.flow.getAccountDataManager().getAccount(accountId);
        if (account != null && !TextUtils.isEmpty(account.accessToken)) {
            return new TokenLoginRequest(ctx.params.deviceId,
                    account.userId,
                    account.accessToken,
                    clientId, clientSecret,
                    ctx.flow.getDeviceInfo().getSecureId(activity),
                    remember);
        }
        throw new ServerException.FixedCodeException(PluginHolder.getString(activity,R.string.netease_mpay__err_login_expired_and_login_again));
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        LoginResultBuilder builder;
        boolean success;
        // Code 7 uses ResultWithCode and succeeds only when response.verified is false. For
        // example, code 7 with verified true finishes with success false, and code 7 with verified
        // false finishes with success true.
        if (7 == response.code) {
            builder = new ResultWithCode(response, true);
            success = !response.verified;
        } else {
            // Any other code, for example 0 or 30, gets a flagged plain result and counts as a
            // success.
            builder = new LoginResultBuilder(response).setFlag(true);
            success = true;
        }

        finishLogin(ctx, response, builder, success);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
