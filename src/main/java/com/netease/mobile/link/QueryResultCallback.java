/*
 * Handles the token response on an SmsVerifyPage. Progress is dismissed first. A success builds
 * the unbind route for the page's own type and config, attaches the returned token as its extra
 * and navigates there. A failure shows the server message over the activity.
 */
package com.netease.mobile.link;

public final class QueryResultCallback implements ResultCallback<TokenResult> {
    public final SmsVerifyPage owner;

    public QueryResultCallback(SmsVerifyPage smsVerifyPage) {
        owner = smsVerifyPage;
    }

    @Override
    public final void onResult(ResponseWrapper<TokenResult> wrapper) {
        ProgressManager.getInstance().dismissProgress();
        if (wrapper.success) {
            LoginRequest loginRequest = owner.config;
            LoginRequest unbindRequest = RouteFactory.routeToUnbind(loginRequest.type, loginRequest.config);
            unbindRequest.extra = wrapper.data.token;
            owner.navigator.navigateTo(unbindRequest);
            return;
        }
        ProgressOverlay.show(owner.activity, wrapper.message);
    }
}
