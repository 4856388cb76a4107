package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.response.UserInfoResponse;

/**
 * The mobile screen's password login: the number is the account name; the listener gets the
 * user's token and the user.
 */
public class PasswordLoginFlow extends PasswordLoginTask {
    public PasswordLoginFlow(Activity activity, String gameId, MobileLoginIntent config, LoginParams options,
                             String extraData, String password, final LoginFlow.LoginListener listener) {
        // The screen's mobile number is the account name for the password login.
        super(activity, gameId, config.launchData.getUserScope(), options, config.mobile, password, new Listener() {
            @Override
            public void onSuccess(String token, UserInfoResponse user) {
                listener.onLoginSuccess(token, user);
            }

            @Override
            public void onError(RequestCallback.LoginError code, String message) {
                listener.onError(code, message);
            }
        });
    }
}
