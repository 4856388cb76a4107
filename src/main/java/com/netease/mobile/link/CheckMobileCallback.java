/*
 * Handles the reply to the bind request sent from the role-upgrade page. On success it clears the
 * session's return-success flag. If the related-login guide is enabled and YD is available, it
 * prefetches the mobile number and lets VerifyResultCallback choose the next page. Otherwise it
 * goes straight to the page from routeToSomePage. A failed reply shows the server message.
 */
package com.netease.mobile.link;

import android.app.Activity;

public final class CheckMobileCallback implements ResultCallback<BindMobileResult> {
    public final RoleUpgradeFragment pageState;

    public CheckMobileCallback(RoleUpgradeFragment roleUpgradeFragment) {
        this.pageState = roleUpgradeFragment;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> response) {
        // The spinner is dismissed before any branch, so it never outlives the request whatever
        // the outcome.
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            Activity activity = this.pageState.activity;
            LoginRequest config = this.pageState.config;
            PageNavigator navigator = this.pageState.navigator;
            MobileLinkSession.getInstance().setReturnSuccess(false);
            if (MobileLinkSession.getInstance().getRelatedLoginGuide().isEnabled() && MobileLinkSession.getInstance().isYdAvailable()) {
                Logger.logDebug("MobileLink", "checkMobile: YD is available");
                new PrefetchMobileTask(activity, new VerifyResultCallback(config, navigator)).start();
                return;
            }
            Logger.logDebug("MobileLink", "checkMobile: YD is not available");
            ProgressManager.getInstance().dismissProgress();
            navigator.navigateTo(RouteFactory.routeToSomePage(config.type, "", config.config));
            return;
        }
        ProgressOverlay.show(this.pageState.activity, response.message);
    }
}
