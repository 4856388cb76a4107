package com.netease.mpay.login.activity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.auth.SmsSender;
import com.netease.mpay.auth.request.RequestCallback;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.SmsLoginIntent;
import com.netease.mpay.server.response.AccountDetailResp;
import com.netease.mpay.server.response.MobileAccountResp;
import com.netease.mpay.server.response.UserInfoResponse;

/**
 * Handles SMS code submission from the one-key view.
 */
class SmsVerifyCallback implements SmsSender.Callback {

    final LoginViewListener listener;

    SmsVerifyCallback(LoginViewListener loginviewlistener) {
        listener = loginviewlistener;
    }

    @Override
    public void onFailure(RequestCallback.ErrorType loginerror, String s) {
        listener.host.toast(s);
        listener.host.oneKeyView.reset();
    }

    @Override
    public void onSuccess(AccountDetailResp accountdetailresp) {
        MobileAccountResp mobileaccountresp = new MobileAccountResp(accountdetailresp.isDefault, true, true);
        // Opens the related-accounts login with the account name as the mobile and request code 1.
        ActivityLauncher.launch(listener.host.activity, ActivityLauncher.Target.MobileRelatedLoginActivity, new SmsLoginIntent(new MobileLoginIntent(((LoginIntent) listener.host.intentData).getLoginParams(), accountdetailresp.name, null, MobileLoginIntent.Mode.LOGIN, mobileaccountresp), accountdetailresp.phone, accountdetailresp.email, accountdetailresp.details), null, Integer.valueOf(1));
    }

    @Override
    public void onUserInfo(String s, UserInfoResponse userinforesponse) {
        listener.host.onUserInfoResult(s, userinforesponse);
    }
}
