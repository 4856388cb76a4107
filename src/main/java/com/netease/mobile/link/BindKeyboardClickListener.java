/*
 * Keyboard submit for the phone input page: it runs the same validateAndLink as
 * SubmitClickListener through the throttled click path, then logs a "bind_mobile_kb" click.
 */
package com.netease.mobile.link;

import android.view.View;

public final class BindKeyboardClickListener extends LinkUtils.ThrottledClickListener {
    public final PhoneInputPage page;

    @Override
    public final void onSafeClick(final View view) {
        PhoneInputPage.validateAndLink(page);

        MCountTracker.getInstance().logClick(page.activity, "bind_mobile_kb");
    }

    public BindKeyboardClickListener(final PhoneInputPage page) {
        this.page = page;
    }
}
