/*
 * Handles the bind-mobile response for an InputPhoneSmsPage. It dismisses the progress indicator
 * first. On success it stores the result and navigates to the route that routeToUnbind builds from
 * the page's config; on failure it shows the response message.
 */
package com.netease.mobile.link;

public final class InputPhoneBindCallback implements ResultCallback<BindMobileResult> {

    public final InputPhoneSmsPage fragment;

    public InputPhoneBindCallback(InputPhoneSmsPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ResponseWrapper<BindMobileResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            // The session learns the bound phone that the success page shows.
            LinkDispatcher.saveBindResult(response.data);
            LoginRequest routeRequest = RouteFactory.routeToUnbind(this.fragment.config.type, this.fragment.config.config);
            this.fragment.navigator.navigateTo(routeRequest);
        } else {
            ProgressOverlay.show(this.fragment.activity, response.message);
        }
    }
}
