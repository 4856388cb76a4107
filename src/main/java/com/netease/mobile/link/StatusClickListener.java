/*
 * During a role upgrade, the status button calls back() on the request's nested config. Otherwise
 * it opens the Status_Update flow for the same phone through RouteFactory.routeWithMessage.
 */
package com.netease.mobile.link;

import android.view.View;

public final class StatusClickListener extends CustomClickListener {
    public final CurrentPhonePage confirmPage;

    public StatusClickListener(CurrentPhonePage confirmPage) {
        super();
        this.confirmPage = confirmPage;
    }

    @Override
    public final void onCustomClick(View v) {
        // The role-upgrade check comes first, so that flow never reaches the status update page.
        if (MobileLinkSession.getInstance().isRoleUpgrade()) {
            this.confirmPage.config.config.back();
            return;
        }
        FlowScene upgradeType = FlowScene.Status_Update;
        LoginRequest loginRequest = RouteFactory.routeWithMessage(upgradeType, this.confirmPage.config.phone, this.confirmPage.config.config);
        this.confirmPage.navigator.navigateTo(loginRequest);
    }
}
