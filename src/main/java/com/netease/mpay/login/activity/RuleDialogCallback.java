package com.netease.mpay.login.activity;

import com.netease.mpay.auth.AuthFlow;
import com.netease.mpay.auth.RuleDialog;
import com.netease.mpay.server.response.MobileAccountResp;
import com.netease.mpay.widget.ActionTracker;

/**
 * Agreement dialog shown before mobile login for a number with no existing account.
 */
class RuleDialogCallback implements RuleDialog.Callback {
    final MobileCheckCallback mobileCheck;
    final MobileAccountResp response;

    RuleDialogCallback(MobileCheckCallback mobileCheckCallback, MobileAccountResp mobileaccountresp) {
        mobileCheck = mobileCheckCallback;
        response = mobileaccountresp;
    }

    @Override
    public void onConfirm() {
        mobileCheck.launchMobileLogin(response);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onOpenServiceRule() {
        mobileCheck.listener.host.openRule(AuthFlow.Type.MOBILE_SERVICE_RULE);
        ActionTracker.getInstance().trackClick(mobileCheck.listener.host.activity, "service_rule");
    }
}
