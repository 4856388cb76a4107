/*
 * Closes the login-guide flow whatever the related-login switch returns. A failure first shows its
 * error message, then the flow config's finish is called, the same as on success.
 */
package com.netease.mobile.link;

import com.netease.mobile.link.relatelogin.RelatedLoginCallback;

public final class GuideSwitchResultCallback implements RelatedLoginCallback {
    public final LoginGuidePage page;

    public GuideSwitchResultCallback(LoginGuidePage page) {
        this.page = page;
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        ProgressOverlay.show(this.page.activity, errorMsg);
        this.page.config.config.finish();
    }

    @Override
    public final void onSuccess(Object entity) {
        this.page.config.config.finish();
    }
}
