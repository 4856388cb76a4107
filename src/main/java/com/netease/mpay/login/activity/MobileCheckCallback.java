/*
 * Handles the result of the mobile-number check started from LoginViewListener. A registered
 * number goes straight to the mobile login screen. An unregistered number first gets the agreement
 * dialog, and RuleDialogCallback calls launchMobileLogin when the user agrees. A failure is passed
 * to the host's openErrorLogin, which shows the message and leaves the screen open.
 */
package com.netease.mpay.login.activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.auth.AgreementDialog;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.response.MobileCheckResp;

class MobileCheckCallback implements RequestCallback<MobileCheckResp> {

    final LoginViewListener listener;
    final String mobile;

    MobileCheckCallback(LoginViewListener listener, String mobile) {
        this.listener = listener;
        this.mobile = mobile;
    }

    /**
     * Starts the next screen with request code 6, the LOGIN scene, the typed mobile and the check
     * response.
     */
    final void launchMobileLogin(MobileCheckResp result) {
        ActivityLauncher.launch(listener.host.activity, ActivityLauncher.LaunchTarget.MobileLoginActivity, new MobileLoginIntent(((LoginIntentData) listener.host.intentData).getLaunchData(), mobile, null, MobileLoginIntent.Scene.LOGIN, result), null, 6);
    }

    @Override
    public void onFailure(RequestCallback.LoginError error, String message) {
        listener.host.openErrorLogin(error, message, null);
    }

    @Override
    public void onSuccess(MobileCheckResp result) {
        if (result.registered) {
            launchMobileLogin(result);
        } else {
            new AgreementDialog(listener.host.activity, new RuleDialogCallback(this, result)).show();
        }
    }
}
