/*
 * Cancel on the current-phone page calls back() on the page request's nested config, instead of
 * going through PageNavigator.
 */
package com.netease.mobile.link;

import android.view.View;

public final class CurrentPhoneCancelClickListener extends CustomClickListener {
    public final CurrentPhonePage confirmPage;

    public CurrentPhoneCancelClickListener(CurrentPhonePage confirmPage) {
        super();
        this.confirmPage = confirmPage;
    }

    @Override
    public final void onCustomClick(View v) {
        this.confirmPage.config.config.back();
    }
}
