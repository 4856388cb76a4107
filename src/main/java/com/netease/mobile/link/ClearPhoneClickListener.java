/*
 * Click handler that submits its PlainPage through PlainPage.submit, the same call
 * CurrentPhoneInput makes when a phone is entered.
 */
package com.netease.mobile.link;

import android.view.View;

public final class ClearPhoneClickListener extends CustomClickListener {
    public final PlainPage page;

    public ClearPhoneClickListener(final PlainPage page) {
        this.page = page;
    }

    @Override
    public final void onCustomClick(final View view) {
        PlainPage.submit(page);
    }
}
