/*
 * Retry on the verify page navigates to the bind-by-SMS route for the same flow type, phone and
 * config.
 */
package com.netease.mobile.link;

import android.view.View;

public final class VerifyRetryClickListener extends CustomClickListener {
    public final PhoneVerifyFragment pageState;

    public VerifyRetryClickListener(PhoneVerifyFragment pageState) {
        super();
        this.pageState = pageState;
    }

    @Override
    public final void onCustomClick(View v) {
        LoginRequest toBind = RouteFactory.routeToBindSms(this.pageState.config.type, this.pageState.config.phone, this.pageState.config.config);
        this.pageState.navigator.navigateTo(toBind);
    }
}
