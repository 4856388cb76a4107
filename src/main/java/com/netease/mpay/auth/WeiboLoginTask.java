/*
 * Login flow that takes an Oauth2AccessToken from the imported SDK and checks that it has a uid
 * and an access token. It then sends both, with the product id and device id, through a
 * WeiboAuthRequest. Successful replies finish with a plain result.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.login.WeiboAuthRequest;
import com.netease.mpay.server.response.UserInfoResponse;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboLoginTask extends LoginFlow {

    private Oauth2AccessToken token;

    public WeiboLoginTask(Activity activity,
                          String productId,
                          String gameId,
                          LoginParams params, Oauth2AccessToken token, LoginListener listener) {
        super(activity, productId, gameId, params, true, listener);
        this.token = token;
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // A null token object, an empty uid and an empty access token all end with the same
        // login-failed message, so the error alone does not tell them apart.
        if(null == token) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity,R.string.netease_mpay__login_failed));
        }

        // Both values are read once from the token object, and only their emptiness is checked
        // before they are sent.
        String uid = token.getUid();
        String accessToken = token.getAccessToken();

        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity,R.string.netease_mpay__login_failed));
        }

        return new WeiboAuthRequest(productId, ctx.params.deviceId, uid, accessToken);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        // As in the other plain tasks, no flag is set and every successful reply finishes as a
        // success.
        LoginResultBuilder builder = new LoginResultBuilder(response);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
