/*
 * Handles a TokenResult reply for SmsVerifyPage. The progress is always dismissed first. Success
 * then starts the SMS button's countdown, and failure shows the response message in an overlay.
 */
package com.netease.mobile.link;

public final class VerifyCallback implements ResultCallback<TokenResult>
{
    public final SmsVerifyPage owner;

    @Override
    public final void onResult(final ResponseWrapper<TokenResult> result)
    {
        ProgressManager.getInstance().dismissProgress();
        if (result.success)
        {
            this.owner.smsInput.startCountdown(this.owner.activity);
        }
        else
        {
            ProgressOverlay.show(this.owner.activity, result.message);
        }
    }

    public VerifyCallback(final SmsVerifyPage owner)
    {
        this.owner = owner;
    }
}
