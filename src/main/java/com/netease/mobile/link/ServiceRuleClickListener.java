/*
 * Opens the url of a guide entry as a route in the current flow and logs a "service_rule" click.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;

public final class ServiceRuleClickListener extends CustomClickListener {
    public final BaseFragment fragment;
    public final ConfigResponse.GuideEntry entry;

    @Override
    public final void onCustomClick(final View view) {
        // A null entry or an empty url makes the click do nothing, not even logging.
        if (entry != null && !TextUtils.isEmpty(entry.url)) {
            // The route carries the fragment's flow type, phone and config along with the url.
            fragment.navigator.navigateTo(RouteFactory
                .routeWithField(fragment.config.type, entry.url, fragment.config.phone, fragment.config.config));
            MCountTracker.getInstance().logClick(fragment.activity, "service_rule");
        }
    }

    public ServiceRuleClickListener(final BaseFragment fragment, final ConfigResponse.GuideEntry service) {
        this.fragment = fragment;
        entry = service;
    }
}
