/*
 * Login flow that signs in with an authorization code and an app id through a WeixinAuthRequest.
 * It has two constructors. The full one stores the code and app id. The second takes a channel
 * type, an optional Credential and a LoginTask.Listener, and maps them onto the first. Every
 * successful reply becomes a plain result and finishes as a success.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.login.WeixinAuthRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class ThirdPartyLoginTask extends LoginFlow {

    private String code;
    private String loginAppid;

    public ThirdPartyLoginTask(Activity activity,
                               String productId,
                               String gameId,
                               LoginParams params,
                               String code,
                               String loginAppid,
                               LoginListener listener) {
        super(activity, productId, gameId, params, true, listener);
        this.code = code;
        this.loginAppid = loginAppid;
    }

    /** An outside app's answer: the account it picked and its token. */
    public static class Credential {
        public final String account;
        public final String token;

        public Credential(String account, String token) {
            this.account = account;
            this.token = token;
        }
    }

    /** The login screen's side of an outside app's login. */
    public interface Listener extends LoginTask.Listener {
        void onMigrate(com.netease.mpay.server.CloudModels.MigrateInfo info);

        void onAgreementRequired(String message);

        void onVerifyRequired(String verifyKey, String mobile);

        void onRealnameRequired(String message, String url);
    }

    /** The login screen's form: the app's channel type and its credential (none: the app is asked). */
    public ThirdPartyLoginTask(Activity activity, String gameId, String userScope, LoginParams params, String type,
                               Credential credential, boolean agreed, final Listener listener) {
        // gameId fills both the product id and the game id. The credential's token becomes the
        // code, the type becomes the app id, and the listener is wrapped by LoginTask.adapt. With
        // a null credential the code is null, so buildRequest later fails with login-failed.
        this(activity, gameId, gameId, params, credential == null ? null : credential.token, type, LoginTask.adapt(listener));
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // A null or empty code fails with the login-failed message; the app id is not checked.
        if(TextUtils.isEmpty(code)) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity,R.string.netease_mpay__login_failed));
        }
        return new WeixinAuthRequest(ctx.params.deviceId, code, loginAppid);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        LoginResultBuilder builder = new LoginResultBuilder(response);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
