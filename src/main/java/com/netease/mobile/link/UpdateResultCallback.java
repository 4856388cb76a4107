/*
 * Handles the reply to the history-phone update request. On success it routes to the unbind page,
 * with the returned token stored in that request's extra field. On failure it shows the server
 * message.
 */
package com.netease.mobile.link;

public final class UpdateResultCallback implements ResultCallback<TokenResult> {
    public final HistoryPhonePage hostPage;

    public UpdateResultCallback(HistoryPhonePage hostPage) {
        this.hostPage = hostPage;
    }

    @Override
    public final void onResult(ResponseWrapper<TokenResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            LoginRequest toUnbind = RouteFactory.routeToUnbind(this.hostPage.config.type, this.hostPage.config.config);
            toUnbind.extra = response.data.token;
            this.hostPage.navigator.navigateTo(toUnbind);
            return;
        }
        ProgressOverlay.show(this.hostPage.activity, response.message);
    }
}
