/*
 * Chooses the next route after a token request. When the session's linked mobile contains the
 * returned token it opens the change-bind page, otherwise the login page, and both routes are
 * built from the dispatcher's config.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

public final class BindResultCallback implements ResultCallback<TokenResult> {
    public final LinkDispatcher dispatcher;

    @Override
    public final void onResult(final ResponseWrapper<TokenResult> response) {
        final String boundMobile = MobileLinkSession.getInstance().getLinkMobile();
        // Short-circuiting keeps contains from running on a failed response or an empty linked
        // mobile.
        if (response.success && !TextUtils.isEmpty(boundMobile) && boundMobile.contains(response.data.token)) {
            dispatcher.navigator.navigateTo(
                    RouteFactory.routeToChangeBind(dispatcher.config.type, dispatcher.config.phone, dispatcher.config.config));
        } else {
            dispatcher.navigator.navigateTo(
                    RouteFactory.routeToLoginPage(dispatcher.config.type, dispatcher.config.phone, dispatcher.config.config));
        }
    }

    public BindResultCallback(final LinkDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
