/*
 * Declining the login guide asks the session's related-login handler to switch related login off,
 * tagged "login_guide", with GuideSwitchResultCallback closing the flow afterwards.
 */
package com.netease.mobile.link;

import android.view.View;

public final class GuideCancelClickListener extends CustomClickListener {
    public final LoginGuidePage page;

    public GuideCancelClickListener(LoginGuidePage page) {
        this.page = page;
    }

    @Override
    public final void onCustomClick(View view) {
        LoginGuidePage page = this.page;
        MobileLinkSession.getInstance().relatedLoginHandler.updateRelatedLoginStatus(false, "login_guide", page.activity, new GuideSwitchResultCallback(page));
    }
}
