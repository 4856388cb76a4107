/*
 * Handles a token result for HistoryPhoneFragment. The progress indicator is dismissed first; on
 * success it navigates to the unbind route carrying the returned token, and on failure it shows
 * the response message over the activity.
 */
package com.netease.mobile.link;

public final class LoginCallback implements ResultCallback<TokenResult> {

    public final HistoryPhoneFragment owner;

    public LoginCallback(final HistoryPhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final ResponseWrapper<TokenResult> loginCallback) {
        ProgressManager.getInstance().dismissProgress();
        if (loginCallback.success) {
            final LoginRequest request = RouteFactory.routeToUnbind(owner.config.type, owner.config.config);
            // The token rides in the request's extra field to the route being navigated to.
            request.extra = loginCallback.data.token;
            owner.navigator.navigateTo(request);
        } else {
            ProgressOverlay.show(owner.activity, loginCallback.message);
        }
    }
}
