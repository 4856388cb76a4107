/*
 * Runs a one-pass login in three asynchronous steps. The carrier SDK's onePass yields a token and
 * an access code, and a background VerifyOneClickRequest checks them with the server. A registered
 * number with a non-empty ticket then logs in through OneClickLoginTask, with that ticket sent as
 * its token. Each branch here ends in one Callback method: onUserInfo after a login, onSuccess
 * with the verify response when the number must be bound, and onFailure otherwise.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.login.VerifyOneClickRequest;
import com.netease.mpay.server.response.AccountDetailResp;
import com.netease.mpay.server.response.OneClickBindResp;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/**
 * The one-pass login of the number shown: the carrier's token for it, the server's check of that
 * token (VerifyOneClickRequest), then, for a number with an account, the login with the ticket
 * the check gave; a number without one goes back to the caller to be bound.
 */
public class SmsSender {
    public interface Callback {
        void onFailure(RequestCallback.LoginError error, String message);

        /** The number has no account yet: the server's answer for the bind. */
        void onSuccess(AccountDetailResp result);

        void onUserInfo(String token, UserInfoResponse user);
    }

    private final Activity activity;
    private final String gameId;
    private final String userScope;
    private final LoginFlow.LoginParams deviceData;
    /**
     * oneClick and mobile are used only in the server check, not in the carrier call.
     */
    private final boolean oneClick;
    private final String mobile;
    private final int loginType;
    private final Callback callback;

    public SmsSender(Activity activity, String gameId, String userScope, LoginFlow.LoginParams deviceData,
                     boolean oneClick, String mobile, int loginType, Callback callback) {
        this.activity = activity;
        this.gameId = gameId;
        this.userScope = userScope;
        this.deviceData = deviceData;
        this.oneClick = oneClick;
        this.mobile = mobile;
        this.loginType = loginType;
        this.callback = callback;
    }

    public void send() {
        // The business id is read once here and passed on to verify, so the carrier call and the
        // server check use the same id.
        final String businessId = new AccountDataManager(activity, gameId).config().getSdkConfig().onePassBusinessId;
        QuickLogin.getInstance(activity, businessId).onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String token, String accessCode) {
                verify(businessId, token, accessCode);
            }

            @Override
            public void onGetTokenError(String token, String message) {
                // The carrier's own message is dropped; the caller always gets ERR_DEFAULT with
                // the localized text that offers another way to log in.
                callback.onFailure(RequestCallback.LoginError.ERR_DEFAULT,
                        PluginHolder.getString(activity, R.string.netease_mpay__one_pass_login_fail_switch_other_login));
            }
        });
    }

    private void verify(final String businessId, final String token, final String accessCode) {
        new AsyncRequest(activity, gameId, gameId, new RequestCallback<AccountDetailResp>() {
            @Override
            public void onSuccess(AccountDetailResp result) {
                // Both conditions are needed to log in; for example, a registered number with an
                // empty ticket still goes to onSuccess to be bound.
                if (result.registered && !TextUtils.isEmpty(result.ticket)) {
                    login(result);
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(LoginError error, String message) {
                callback.onFailure(error, message);
            }
        }) {
            @Override
            @SuppressWarnings("unchecked")
            protected Object performRequest(RequestContext ctx) throws ServerException {
                // loginType is sent as a string here, and later passed to OneClickLoginTask as its
                // channel.
                return new ServerClient<AccountDetailResp>(activity, productId, sdkConfig).execute(new VerifyOneClickRequest(gameId,
                        ctx.getSession().deviceId, String.valueOf(loginType), businessId, mobile, token, accessCode, null, oneClick));
            }
        }.execute();
    }

    private void login(final AccountDetailResp result) {
        // The ticket from the check is sent as the login's token field, with realname false and
        // loginType as the channel.
        new OneClickLoginTask(activity, gameId, userScope, deviceData, false, result.ticket, loginType, new OneClickLoginTask.Listener() {
            @Override
            public void onSuccess(String token, UserInfoResponse user) {
                callback.onUserInfo(token, user);
            }

            @Override
            public void onError(RequestCallback.LoginError code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onBindRequired(OneClickBindResp bind) {
                // The login's own bind response is not forwarded; the caller gets the earlier
                // verify response, just as for an unregistered number.
                callback.onSuccess(result);
            }
        }).execute();
    }
}
