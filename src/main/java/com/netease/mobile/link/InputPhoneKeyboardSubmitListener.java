/*
 * Keyboard submit on the phone input page, throttled through LinkUtils. It submits the phone via
 * InputPhoneSmsPage, then records a "bind_mobile_kb" click.
 */
package com.netease.mobile.link;

import android.view.View;

public final class InputPhoneKeyboardSubmitListener extends LinkUtils.ThrottledClickListener {
    public final InputPhoneSmsPage inputPage;

    public InputPhoneKeyboardSubmitListener(InputPhoneSmsPage page) {
        this.inputPage = page;
    }

    @Override
    public final void onSafeClick(View view) {
        InputPhoneSmsPage.submitPhone(this.inputPage);
        MCountTracker.getInstance().logClick(this.inputPage.activity, "bind_mobile_kb");
    }
}
