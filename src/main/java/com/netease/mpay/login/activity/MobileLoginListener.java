/*
 * Turns MobileLoginView actions into login flows, working on the MobileLoginActivity passed in.
 * SMS login, related-account rows and the verify dialog all meet in loginWithCode, which runs a
 * BindFlow whose outcome BindListener handles. Password login runs a PasswordLoginFlow with
 * PasswordLoginListener, and sending a code runs an SmsLoginFlow with SmsLoginCallback and
 * SmsSendListener. Mode switches and messages go straight to the view or to a toast.
 */
package com.netease.mpay.login.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.BindFlow;
import com.netease.mpay.auth.PasswordLoginFlow;
import com.netease.mpay.auth.SmsLoginFlow;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.view.login2.SmsCodeView;
import com.netease.mpay.view.screen.MobileLoginView;

class MobileLoginListener implements MobileLoginView.Listener {
    final MobileLoginActivity outer;

    MobileLoginListener(MobileLoginActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onBack() {
        outer.onReturnClicked();
    }

    @Override
    public void onClose() {
        outer.onCloseClicked();
    }

    @Override
    public void onSmsLogin(String captcha) {
        // Null or empty input gets a prompt, and no request is sent.
        if (TextUtils.isEmpty(captcha)) {
            outer.toast(PluginHolder.getString(outer.activity, R.string.netease_mpay__login_input_captcha));
            return;
        }

        // Neither a password nor a dialog is passed, so BindListener has nothing to dismiss.
        loginWithCode(captcha, null, null);
    }

    @Override
    public void onSendSms(final SmsCodeView.SmsCallback sendListener) {
        SmsLoginFlow dynamicFlow = new SmsLoginFlow(
                outer.activity,
                ((MobileLoginIntent) outer.intentData).getGameId(),
                ((MobileLoginIntent) outer.intentData).getClientConfig(),
                new SmsLoginCallback(this, ((MobileLoginIntent) outer.intentData).extraData),
                true,
                new SmsSendListener(this, sendListener));
        dynamicFlow.execute();
    }

    /**
     * Callers: the SMS field passes a code, while related-account rows and VerifyCallback pass a
     * null code, a value in the password slot, and the dialog to close.
     */
    final void loginWithCode(String sms, String password, final Dialog dialog) {
        BindFlow bindFlow = new BindFlow(
                outer.activity,
                ((MobileLoginIntent) outer.intentData).getGameId(),
                ((MobileLoginIntent) outer.intentData).getClientConfig(),
                ((MobileLoginIntent) outer.intentData).getLoginOptions(),
                ((MobileLoginIntent) outer.intentData).extraData,
                sms,
                password,
                new BindListener(this, dialog)
        );
        bindFlow.execute();
    }

    @Override
    public void onNavigate() {
        // The number is passed to the activity unchanged.
        outer.navigateTo(2);
    }

    @Override
    public void onSmsModeSelected() {
        outer.loginView.switchToSms();
    }

    @Override
    public void onMessage(String message) {
        outer.toast(message);
    }

    @Override
    public void onPasswordLogin(String password) {
        // The same local empty check as for SMS login, with the password prompt.
        if (TextUtils.isEmpty(password)) {
            outer.toast(PluginHolder.getString(outer.activity, R.string.netease_mpay__login_input_password));
            return;
        }

        PasswordLoginFlow loginFlow = new PasswordLoginFlow(
                outer.activity,
                ((MobileLoginIntent) outer.intentData).getGameId(),
                ((MobileLoginIntent) outer.intentData).getClientConfig(),
                ((MobileLoginIntent) outer.intentData).getLoginOptions(),
                ((MobileLoginIntent) outer.intentData).extraData,
                password,
                new PasswordLoginListener(this));
        loginFlow.execute();
    }

    @Override
    public void onPasswordModeSelected() {
        outer.loginView.switchToPassword();
    }
}
