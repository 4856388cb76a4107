/*
 * Checks whether a stored account's sign-in is still valid by sending its user id and access
 * token, with the session's device id, to the server, and hands back a TextValueResp. The base
 * AsyncRequest calls performRequest, which delegates to sendRequest. The constructor calls
 * prepare() but not execute(), so building an instance does not send anything.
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
import com.netease.mpay.server.api.login.VerifyAccountRequest;
import com.netease.mpay.server.response.TextValueResp;

public class AccountVerifyRequest extends AsyncRequest
{
    /**
     * May be null, in which case sendRequest fails before any network call.
     */
    private final AccountInfo account;
    public AccountVerifyRequest(Activity activity, String productId, String gameId, AccountInfo account, RequestCallback<TextValueResp> callback) {
        super(activity, productId, gameId, callback);
        this.account = account;

        prepare();
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return sendRequest(ctx);
    }

    protected final TextValueResp sendRequest(RequestContext ctx) throws ServerException
    {
        String msg = PluginHolder.getString(activity,R.string.netease_mpay__err_login_expired_and_login_again);
        // A null account, or an empty user id or token, ends with a FixedCodeException carrying
        // the login-expired message, so no request is sent.
        if(this.account == null ||
                TextUtils.isEmpty(this.account.userId) ||
                TextUtils.isEmpty(account.accessToken)) {
            throw new ServerException.FixedCodeException(msg);
        }

        // The last argument is the fixed string "2" on every call.
        return new ServerClient<TextValueResp>(activity, productId, sdkConfig).execute(new VerifyAccountRequest(ctx.getSession().deviceId, account.userId, account.accessToken, "2"));
    }
}
