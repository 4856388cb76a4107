/*
 * After a YD mobile prefetch, this picks the next page for the same flow type and config. Success
 * opens YdPhoneLoginPage with an empty phone key; failure opens the page from routeToSomePage.
 */
package com.netease.mobile.link;

public final class VerifyResultCallback implements ResultCallback<TokenResult> {
    public final LoginRequest page;
    public final PageNavigator navigator;

    public VerifyResultCallback(LoginRequest loginRequest, PageNavigator pageNavigator) {
        this.page = loginRequest;
        this.navigator = pageNavigator;
    }

    @Override
    public final void onResult(ResponseWrapper<TokenResult> responseWrapper) {
        LoginRequest request;
        ProgressManager.getInstance().dismissProgress();
        if (responseWrapper.success) {
            // The page class is passed by name because MobileLinkFragment builds pages from that
            // name.
            request = new LoginRequest(this.page.type, YdPhoneLoginPage.class.getName(), "", this.page.config);
        } else {
            request = RouteFactory.routeToSomePage(this.page.type, "", this.page.config);
        }
        this.navigator.navigateTo(request);
    }
}
