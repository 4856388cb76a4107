/*
 * Throttled click handler that reads the current text of the phone input and passes it to the
 * owner's onPhoneEntered.
 */
package com.netease.mobile.link;

import android.view.View;

public final class PhoneKeyboardDoneListener extends LinkUtils.ThrottledClickListener {
    public final AreaZonePhoneInput owner;

    public PhoneKeyboardDoneListener(final AreaZonePhoneInput owner) {
        this.owner = owner;
    }

    @Override
    public final void onSafeClick(View v) {
        final String phone = owner.phoneInput.getText();
        owner.getPhone();
        owner.onPhoneEntered(phone);
    }
}
