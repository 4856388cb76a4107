/*
 * Handles the outcome of the SMS request started by LoginViewListener.onVerifyCode. A failure
 * shows the message and resets the one-key view. A success wraps the returned mobile in a
 * MobileCheckResp and opens the related-account login screen, passing the guide text, email and
 * related accounts. A direct user-info result finishes the login on the host with the token and
 * user.
 */
package com.netease.mpay.login.activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.auth.SmsSender;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.MobileRelatedLoginIntent;
import com.netease.mpay.server.response.AccountDetailResp;
import com.netease.mpay.server.response.MobileCheckResp;
import com.netease.mpay.server.response.UserInfoResponse;

class SmsVerifyCallback implements SmsSender.Callback {

    final LoginViewListener listener;

    SmsVerifyCallback(LoginViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(RequestCallback.LoginError error, String message) {
        listener.host.toast(message);
        // Resetting the view puts it back in a state where the user can try again.
        listener.host.oneKeyView.reset();
    }

    @Override
    public void onSuccess(AccountDetailResp result) {
        MobileCheckResp check = new MobileCheckResp(result.mobile, true, true);
        // The MobileLoginIntent built here uses the same LOGIN scene as MobileCheckCallback. It is
        // wrapped with the related-account data and started with request code 1.
        ActivityLauncher.launch(listener.host.activity, ActivityLauncher.LaunchTarget.MobileRelatedLoginActivity, new MobileRelatedLoginIntent(new MobileLoginIntent(((LoginIntentData) listener.host.intentData).getLaunchData(), result.mobile, null, MobileLoginIntent.Scene.LOGIN, check), result.guideText, result.email, result.relatedAccounts), null, 1);
    }

    @Override
    public void onUserInfo(String token, UserInfoResponse user) {
        listener.host.completeLogin(token, user);
    }
}
