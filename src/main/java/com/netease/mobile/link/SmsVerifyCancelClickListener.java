/*
 * On click, builds the unbind route from the owning page's config type and config, then hands it
 * to the page's navigator.
 */
package com.netease.mobile.link;

import android.view.View;

public final class SmsVerifyCancelClickListener extends CustomClickListener {

    public final SmsVerifyPage owner;

    public SmsVerifyCancelClickListener(final SmsVerifyPage owner) {
        this.owner = owner;
    }


    @Override
    public final void onCustomClick(View v) {
        LoginRequest request = RouteFactory.routeToUnbind(owner.config.type, owner.config.config);
        owner.navigator.navigateTo(request);
    }
}
