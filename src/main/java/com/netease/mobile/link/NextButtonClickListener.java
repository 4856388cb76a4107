/*
 * "Next" handler on the phone input page: it checks that a phone was typed, then requests the link
 * through PhoneInputPage.requestLink.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;

public final class NextButtonClickListener extends CustomClickListener {
    public final PhoneInputPage page;

    @Override
    public final void onCustomClick(final View view) {
        // With no phone box yet, the click does nothing.
        if (page.phoneBox == null) {
            return;
        }
        if (TextUtils.isEmpty(page.phoneBox.phoneInput.getText())) {
            // 输入手机号为空
            String phoneNullError = page.activity.getString(R.string.mobile_link__error_phone_null);
            // The error is shown and requestLink is skipped.
            ProgressOverlay.show(page.activity, phoneNullError);
            return;
        }
        PhoneInputPage.requestLink(page);
    }

    public NextButtonClickListener(final PhoneInputPage page) {
        this.page = page;
    }
}
