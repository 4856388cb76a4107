/*
 * Handles the bind-mobile click on a LinkPage by first submitting the page's login and then
 * recording the click with MCountTracker.
 */
package com.netease.mobile.link;

import android.view.View;

public final class BindMobileClickListener extends LinkUtils.ThrottledClickListener {
    public final LinkPage owner;

    public BindMobileClickListener(LinkPage linkPage) {
        owner = linkPage;
    }

    @Override
    public final void onSafeClick(View view) {
        LinkPage.submitLogin(owner);
        MCountTracker.getInstance().logClick(owner.activity, "bind_mobile_kb");
    }
}
