package com.netease.mobile.link;

public final class YdLoginCallback implements ResultCallback<BindMobileResult> {
    public final YdPhoneLoginPage loginPage;

    public YdLoginCallback(YdPhoneLoginPage loginPage2) {
        this.loginPage = loginPage2;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> response) {
        // Progress is dismissed first, whether the call succeeds or fails.
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            // A successful bind goes through the dispatcher; a failure only shows the server
            // message.
            LinkDispatcher.dispatch(response, this.loginPage.config, this.loginPage.navigator);
            return;
        }
        ProgressOverlay.show(this.loginPage.activity, response.message);
    }
}
