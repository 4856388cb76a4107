/*
 * Handles the reply to an SMS send from InputPhoneSmsPage. After the spinner is dismissed, success
 * starts the countdown on the SMS panel and failure shows the server message.
 */
package com.netease.mobile.link;

public final class InputPhoneSmsSentCallback implements ResultCallback<TokenResult> {
    public final InputPhoneSmsPage linkView;

    public InputPhoneSmsSentCallback(InputPhoneSmsPage linkView) {
        this.linkView = linkView;
    }

    @Override
    public final void onResult(ResponseWrapper<TokenResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            this.linkView.smsPanel.startCountdown(this.linkView.activity);
        } else {
            ProgressOverlay.show(this.linkView.activity, response.message);
        }
    }
}
