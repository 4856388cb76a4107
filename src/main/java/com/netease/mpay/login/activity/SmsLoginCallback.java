/*
 * SMS flow callback for the mobile login screen. The extra data goes to the base class, and an
 * abort ends the screen with a CancelResult before the message is toasted.
 */
package com.netease.mpay.login.activity;

import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.auth.SmsLoginFlow;

class SmsLoginCallback extends SmsLoginFlow.Callback {
    final MobileLoginListener loginListener;

    SmsLoginCallback(MobileLoginListener loginListener, String extraData) {
        super(extraData);
        this.loginListener = loginListener;
    }

    @Override
    public void onAbort(String message) {
        ((MobileLoginIntent) loginListener.outer.intentData).returnResult(loginListener.outer.activity, new CancelResult());
        loginListener.outer.toast(message);
    }
}
