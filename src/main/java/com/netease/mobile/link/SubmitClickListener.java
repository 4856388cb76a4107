/*
 * Submit-button handler that validates the phone input page and links it, the same call
 * BindKeyboardClickListener makes before its logging.
 */
package com.netease.mobile.link;

import android.view.View;

public final class SubmitClickListener extends CustomClickListener {
    public final PhoneInputPage page;

    @Override
    public final void onCustomClick(final View view) {
        PhoneInputPage.validateAndLink(page);
    }

    public SubmitClickListener(final PhoneInputPage page) {
        this.page = page;
    }
}
