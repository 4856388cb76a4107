/*
 * Click handler that navigates the protocol fragment's navigator to the page routeToSomePage
 * builds from the fragment's config type, phone and nested config.
 */
package com.netease.mobile.link;

import android.view.View;

public final class ProtocolBackClick extends CustomClickListener {

    public final ProtocolFragment fragment;

    public ProtocolBackClick(ProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCustomClick(View v) {
        LoginRequest routeRequest = RouteFactory.routeToSomePage(this.fragment.config.type, this.fragment.config.phone, this.fragment.config.config);
        this.fragment.navigator.navigateTo(routeRequest);
    }
}
