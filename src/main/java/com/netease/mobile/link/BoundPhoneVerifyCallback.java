/*
 * Finishes the bound-phone verify step, always dismissing the progress indicator first. On success
 * an update flow moves on to the plain page, while any other flow passes the reply to
 * LinkDispatcher with the page's config and navigator. On failure the server message is shown and
 * the page stays.
 */
package com.netease.mobile.link;

public final class BoundPhoneVerifyCallback implements ResultCallback<BindMobileResult> {
    public final BoundPhoneSmsVerifyPage page;

    public BoundPhoneVerifyCallback(BoundPhoneSmsVerifyPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> responseWrapper) {
        ProgressManager.getInstance().dismissProgress();
        if (responseWrapper.success) {
            if (this.page.isUpdateFlow()) {
                PlainPage.open(this.page.activity, this.page.config, this.page.navigator);
                return;
            }
            LinkDispatcher.dispatch(responseWrapper, this.page.config, this.page.navigator);
            return;
        }
        ProgressOverlay.show(this.page.activity, responseWrapper.message);
    }
}
