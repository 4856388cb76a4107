/*
 * Routes the reply to a history-phone bind. Success goes to LinkDispatcher with the page's request
 * and navigator. Code 3004 sends the user to the login page for the same phone. Any other failure
 * shows the server message.
 */
package com.netease.mobile.link;

public final class HistoryLoginCallback implements ResultCallback<BindMobileResult> {
    public final PhoneVerifyFragment pageState;

    public HistoryLoginCallback(PhoneVerifyFragment pageState) {
        this.pageState = pageState;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            LinkDispatcher.dispatch(response, this.pageState.config, this.pageState.navigator);
        } else if (response.code == 3004) {
            this.pageState.navigator.navigateTo(RouteFactory.routeToLoginPage(this.pageState.config.type, this.pageState.config.phone, this.pageState.config.config));
        } else {
            ProgressOverlay.show(this.pageState.activity, response.message);
        }
    }
}
