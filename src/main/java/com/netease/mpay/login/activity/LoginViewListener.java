/*
 * Relays user actions from the one-key login view to the hosting OnePassLoginActivity. Each
 * request action reads the game id, user scope or device data from the host's LoginIntent and
 * starts the matching request: a one-pass check, a mobile check or an SMS code. The listener
 * passes itself to a callback object, which later reaches the host through the host field. Rule
 * and agreement taps open pages or save the agreement state and record a click statistic. Close
 * and back are handed to the host's own handlers.
 */
package com.netease.mpay.login.activity;

import android.widget.ImageView;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.MobileCheckTask;
import com.netease.mpay.auth.OnePassChecker;
import com.netease.mpay.auth.RulePage;
import com.netease.mpay.auth.SmsSender;
import com.netease.mpay.data.model.AgreementState;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.server.response.ChannelListResp;
import com.netease.mpay.stats.LoginStats;
import com.netease.mpay.view.login.OneKeyView;
import com.netease.mpay.view.widget.PhoneInput;
import com.netease.mpay.widget.Statistics;

class LoginViewListener implements OneKeyView.Listener {

    /**
     * Callbacks reach the activity through this field as listener.host, so every request started
     * here can act on the same screen.
     */
    final OnePassLoginActivity host;

    LoginViewListener(OnePassLoginActivity host) {
        this.host = host;
    }

    @Override
    public void onOnePassClick() {
        // Channel 7 is the same channel whose detail onBindLogo and showOnePassView read.
        LoginStats.getInstance().onChannelClicked(7, false);
        // The check result goes to OnePassFallbackCallback. It either fills in the one-pass info
        // on the view or shows a toast about switching login method.
        new OnePassChecker(host.activity, ((LoginIntent) host.intentData).getGameId(), 5, new OnePassFallbackCallback(this)).start(false, false);
    }

    @Override
    public void onBindLogo(ImageView logoView) {
        ChannelListResp.load(host.activity, ((LoginIntent) host.intentData).getGameId()).getChannelDetail(7).loadIcon(host.activity, ((LoginIntent) host.intentData).getGameId(), logoView);
    }

    @Override
    public void onMobileSubmit(String mobile) {
        // An invalid number only shows a toast, and no request is sent.
        if (PhoneInput.isInvalid(mobile)) {
            host.toast(PluginHolder.getString(host.activity, R.string.netease_mpay__login_input_mobile));
            return;
        } else {
            (new MobileCheckTask(host.activity, ((LoginIntent) host.intentData).getGameId(), ((LoginIntent) host.intentData).getUserScope(), mobile, false, new MobileCheckCallback(this, mobile))).execute();
            return;
        }
    }

    @Override
    public void onAgreementChecked(boolean checked) {
        AgreementState preference = host.accountManager.config().getAgreementState();
        // Unchecked is stored as 2 and checked as 1. The state is saved right away, so the choice
        // lasts beyond this screen.
        preference.status = !checked ? 2 : 1;
        host.accountManager.config().saveAgreementState(preference);
        Statistics.getInstance().trackClick(host.activity, (checked) ? "agree" : "disagree");
    }

    @Override
    public void onMessage(String message) {
        host.toast(message);
    }

    @Override
    public boolean isOnePassAvailable() {
        return OnePassChecker.isSupported(host.activity, ((LoginIntent) host.intentData).getGameId());
    }

    @Override
    public void onPrivacyRuleClick() {
        host.openRule(RulePage.Type.GLOBAL_PRIVACY_RULE);
        Statistics.getInstance().trackClick(host.activity, "privacy_rule");
    }

    /**
     * The SMS outcome goes to SmsVerifyCallback, which resets the view on failure or moves to the
     * related-account screen or completes login.
     */
    @Override
    public void onVerifyCode(String mobile) {
        (new SmsSender(host.activity, ((LoginIntent) host.intentData).getGameId(), ((LoginIntent) host.intentData).getUserScope(), ((LoginIntent) host.intentData).getDeviceData(), false, mobile, 5, new SmsVerifyCallback(this))).send();
    }

    @Override
    public void onServiceRuleClick() {
        host.openRule(RulePage.Type.MOBILE_SERVICE_RULE);
        Statistics.getInstance().trackClick(host.activity, "service_rule");
    }

    @Override
    public void onOtherRuleClick(String url) {
        host.openUrl(url);
        Statistics.getInstance().trackClick(host.activity, "other_rule");
    }

    @Override
    public void onCloseClick() {
        host.onCloseClicked();
    }

    @Override
    public void onBackClick() {
        host.onReturnClicked();
    }
}
