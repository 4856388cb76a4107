/*
 * Sends an authorization request for a stored account and returns a BooleanResp. It looks the
 * account up by id through the flow's account data manager and records it on the request context.
 * It then posts the account's access token, with the remember flag and extra string, through a
 * DouyinGameAuthRequest. The constructor both prepares and starts the request, so creating an
 * instance triggers the call.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.login.DouyinGameAuthRequest;
import com.netease.mpay.server.response.BooleanResp;

public class AuthTokenRequest extends AsyncRequest {

    private final boolean remember;
    private final String accountId;
    private final String extra;

    public AuthTokenRequest(Activity activity,
                            String productId,
                            String gameId,
                            String accountId,
                            boolean remember,
                            String extra,
                            RequestCallback<BooleanResp> callback) {
        super(activity, productId, gameId, callback);
        this.accountId = accountId;
        this.remember = remember;
        this.extra = extra;

        prepare();
        execute();
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return sendRequest(ctx);
    }

    protected BooleanResp sendRequest(RequestContext ctx) throws ServerException {
        // The account is stored on the context before the check, so a null lookup result is stored
        // there too.
        AccountInfo account = ctx.flow.getAccountDataManager().getAccount(accountId);
        ctx.setAccount(account);
        // Only the access token is checked here. A missing account or empty token raises an
        // UnknownErrorException with the login-expired message rather than a fixed-code error.
        if (account == null || TextUtils.isEmpty(account.accessToken)) {
            throw new ServerException.UnknownErrorException().withMessage(PluginHolder.getString(activity,R.string.netease_mpay__err_login_expired_and_login_again));
        }
        return new ServerClient<BooleanResp>(activity, productId, sdkConfig).execute(new DouyinGameAuthRequest(ctx.getSession().deviceId, account.accessToken, remember, extra));
    }
}
