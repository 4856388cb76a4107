/*
 * Receives the result of a password login. On success it reports and completes the login on
 * MobileLoginActivity. Errors are toasted, and ERR_FORCE_SMS_LOGIN first switches the view to SMS
 * entry.
 */
package com.netease.mpay.login.activity;

import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.ErrorNotifier;

class PasswordLoginListener implements LoginFlow.LoginListener {
    final MobileLoginListener loginListener;

    PasswordLoginListener(MobileLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onError(RequestCallback.LoginError error, String message) {
        // The view is switched before the message is toasted; other errors leave the password form
        // in place.
        if (RequestCallback.LoginError.ERR_FORCE_SMS_LOGIN == error) {
            loginListener.outer.loginView.switchToSms();
        }
        loginListener.outer.toast(message);
    }

    @Override
    public void onLoginSuccess(String token, UserInfoResponse userInfo) {
        ErrorNotifier.report(0, 0);
        loginListener.outer.completeLogin(token, userInfo);
    }
}
