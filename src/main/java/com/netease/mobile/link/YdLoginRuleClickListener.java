/*
 * Opens the service rule linked from the YD login page. When the guide entry has a non-empty URL,
 * it navigates to a route built from that URL with the page's type, phone and config, then logs a
 * service_rule click. With no entry or an empty URL, a tap does nothing.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;

public final class YdLoginRuleClickListener extends CustomClickListener {
    public final ConfigResponse.GuideEntry linkInfo;
    public final YdPhoneLoginPage loginPage;

    public YdLoginRuleClickListener(YdPhoneLoginPage page, ConfigResponse.GuideEntry linkInfo) {
        super();
        this.loginPage = page;
        this.linkInfo = linkInfo;
    }

    @Override
    public final void onCustomClick(View v) {
        if (this.linkInfo != null && !TextUtils.isEmpty(this.linkInfo.url)) {
            PageNavigator pageNavigator = this.loginPage.navigator;
            LoginRequest loginRequest = this.loginPage.config;
            pageNavigator.navigateTo(RouteFactory.routeWithField(loginRequest.type, this.linkInfo.url, loginRequest.phone, loginRequest.config));
            MCountTracker.getInstance().logClick(this.loginPage.activity, "service_rule");
        }
    }
}
