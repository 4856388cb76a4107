/*
 * Listens to the agreement dialog shown for an unregistered number. Agreeing goes on to mobile
 * login with the saved check response. Disagreeing does nothing, so the one-key screen stays as it
 * was. Opening the rule shows the mobile service rule and records the same click as
 * LoginViewListener's service-rule tap.
 */
package com.netease.mpay.login.activity;

import com.netease.mpay.auth.AgreementDialog;
import com.netease.mpay.auth.RulePage;
import com.netease.mpay.server.response.MobileCheckResp;
import com.netease.mpay.widget.Statistics;

class RuleDialogCallback implements AgreementDialog.Listener {
    final MobileCheckCallback mobileCheck;
    final MobileCheckResp response;

    RuleDialogCallback(MobileCheckCallback mobileCheckCallback, MobileCheckResp response) {
        mobileCheck = mobileCheckCallback;
        this.response = response;
    }

    @Override
    public void onAgree() {
        mobileCheck.launchMobileLogin(response);
    }

    @Override
    public void onDisagree() {
    }

    @Override
    public void onOpenRule() {
        mobileCheck.listener.host.openRule(RulePage.Type.MOBILE_SERVICE_RULE);
        Statistics.getInstance().trackClick(mobileCheck.listener.host.activity, "service_rule");
    }
}
