package com.netease.mobile.link;

/** The SMS code for a new phone was sent (or not): the resend countdown starts, or the error shows. */
public final class RequestLinkListener implements ResultCallback<TokenResult> {
    public final PhoneInputPage page;

    public RequestLinkListener(PhoneInputPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(ResponseWrapper<TokenResult> response) {
        // Dismissed first on both outcomes, so the progress never outlives the answer.
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            // The countdown starts only after the server confirmed the send.
            page.smsBox.startCountdown(page.activity);
        } else {
            ProgressOverlay.show(page.activity, response.message);
        }
    }
}
