/*
 * The resend button hands its page to the static InputPhoneSmsPage.submitPhone, which does all the
 * work.
 */
package com.netease.mobile.link;

import android.view.View;

public final class ResendClickListener extends CustomClickListener {
    public final InputPhoneSmsPage phonePage;

    public ResendClickListener(InputPhoneSmsPage phonePage) {
        super();
        this.phonePage = phonePage;
    }

    @Override
    public final void onCustomClick(View v) {
        InputPhoneSmsPage.submitPhone(this.phonePage);
    }
}
