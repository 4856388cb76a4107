/*
 * Handles a bind-mobile reply for the bound-phone SMS page. It always dismisses the progress
 * indicator, then opens the plain page with the page's config and navigator on success, or shows
 * the server message on failure.
 */
package com.netease.mobile.link;

public final class BindLoginResultCallback implements ResultCallback<BindMobileResult> {
    public final BoundPhoneSmsVerifyPage page;

    public BindLoginResultCallback(BoundPhoneSmsVerifyPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> result) {
        ProgressManager.getInstance().dismissProgress();
        if (result.success) {
            PlainPage.open(this.page.activity, this.page.config, this.page.navigator);
            return;
        }
        ProgressOverlay.show(this.page.activity, result.message);
    }
}
