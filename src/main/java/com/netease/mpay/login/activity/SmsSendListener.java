/*
 * Reports the outcome of sending an SMS code back to the mobile login screen and to the view's
 * SmsCallback. A send failure with account info opens VerifyDialog, whose confirmation logs in
 * through VerifyCallback; without account info the message is only toasted.
 */
package com.netease.mpay.login.activity;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.SmsLoginFlow;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.view.login2.SmsCodeView;

class SmsSendListener implements SmsLoginFlow.Listener {
    final MobileLoginListener loginListener;
    final SmsCodeView.SmsCallback callback;

    SmsSendListener(MobileLoginListener loginListener, SmsCodeView.SmsCallback callback) {
        this.loginListener = loginListener;
        this.callback = callback;
    }

    @Override
    public void onSent() {
        loginListener.outer.toast(
                PluginHolder.getString(loginListener.outer.activity, R.string.netease_mpay__sms_send_success)
        );
        // callback is not checked for null here, so it must be non-null.
        callback.onSent();
    }

    @Override
    public void onSendFailed(String message, ServerException.AccountInfo accountInfo) {
        if (accountInfo != null) {
            VerifyDialog.show(loginListener.outer.activity, accountInfo, new VerifyCallback(this, accountInfo));
        } else {
            loginListener.outer.toast(message);
        }
        // The view hears of the failure at once, while the verify dialog may still be open.
        callback.onFailed();
    }

}
