package com.netease.mobile.link;

public final class YdLoginCallback implements ResultCallback<BindMobileResult> {
    public final YdPhoneLoginPage loginPage;

    public YdLoginCallback(YdPhoneLoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> response) {
        // Progress is dismissed first, whether the call succeeds or fails.
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            // A successful bind moves on to the unbind route; a failure only shows the server
            // message.
            // The session learns the bound phone that the success page shows.
            LinkDispatcher.saveBindResult(response.data);
            this.loginPage.navigator.navigateTo(RouteFactory.routeToUnbind(this.loginPage.config.type, this.loginPage.config.config));
            return;
        }
        ProgressOverlay.show(this.loginPage.activity, response.message);
    }
}
