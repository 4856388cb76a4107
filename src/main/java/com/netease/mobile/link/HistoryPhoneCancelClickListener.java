/*
 * Cancelling on the history-phone page builds an unbind route from the page's flow type and config
 * and hands it to the page's navigator.
 */
package com.netease.mobile.link;

import android.view.View;

public final class HistoryPhoneCancelClickListener extends CustomClickListener {
    public final HistoryPhonePage holder;

    public HistoryPhoneCancelClickListener(HistoryPhonePage holder) {
        this.holder = holder;
    }

    @Override
    public final void onCustomClick(View view) {
        LoginRequest request = RouteFactory.routeToUnbind(this.holder.config.type, this.holder.config.config);
        this.holder.navigator.navigateTo(request);
    }
}
