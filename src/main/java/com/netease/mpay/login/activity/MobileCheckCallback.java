package com.netease.mpay.login.activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.auth.RuleDialog;
import com.netease.mpay.auth.request.RequestCallback;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.server.response.MobileAccountResp;

/**
 * Handles the check of whether a typed mobile number already has an account.
 */
class MobileCheckCallback implements RequestCallback<MobileAccountResp> {

    final LoginViewListener listener;
    final String mobile;

    MobileCheckCallback(LoginViewListener loginviewlistener, String s) {
        listener = loginviewlistener;
        mobile = s;
    }

    /**
     * Opens mobile login in LOGIN mode for the checked number, with request code 6.
     */
    final void launchMobileLogin(MobileAccountResp mobileaccountresp) {
        ActivityLauncher.launch(listener.host.activity, ActivityLauncher.Target.MobileLoginActivity, new MobileLoginIntent(((LoginIntent) listener.host.intentData).getLoginParams(), mobile, null, MobileLoginIntent.Mode.LOGIN, mobileaccountresp), null, Integer.valueOf(6));
    }

    @Override
    public void onFailure(RequestCallback.ErrorType loginerror, String s) {
        listener.host.openErrorLogin(loginerror, s, null);
    }

    @Override
    public void onSuccess(MobileAccountResp mobileaccountresp) {
        if (mobileaccountresp.exists) {
            launchMobileLogin(mobileaccountresp);
        } else {
            new RuleDialog(listener.host.activity, new RuleDialogCallback(this, mobileaccountresp)).show();
        }
    }
}
