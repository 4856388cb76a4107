/*
 * Click handler that builds an unbind route from the owning HistoryPhoneFragment's config type and
 * config with RouteFactory.routeToUnbind, then hands it to the owner's navigator.
 */
package com.netease.mobile.link;

import android.view.View;

public final class HistoryInputCancelClickListener extends CustomClickListener {

    public final HistoryPhoneFragment owner;

    public HistoryInputCancelClickListener(HistoryPhoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCustomClick(View v) {
        LoginRequest request = RouteFactory.routeToUnbind(owner.config.type, owner.config.config);
        owner.navigator.navigateTo(request);
    }

}
