/*
 * Send-SMS button on the phone input page. It does nothing until the phone panel exists, shows the
 * phone-empty error when no number is typed, and otherwise asks the page to request a code.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;

public final class InputPhoneSendSmsClickListener extends CustomClickListener {
    public final InputPhoneSmsPage inputPage;

    public InputPhoneSendSmsClickListener(InputPhoneSmsPage page) {
        this.inputPage = page;
    }

    @Override
    public final void onCustomClick(View view) {
        if (this.inputPage.phonePanel == null) {
            return;
        }
        if (TextUtils.isEmpty(this.inputPage.phonePanel.phoneInput.getText())) {
            String errorMsg = this.inputPage.activity.getString(R.string.mobile_link__error_phone_null);
            ProgressOverlay.show(this.inputPage.activity, errorMsg);
            return;
        }
        InputPhoneSmsPage.requestSmsCode(this.inputPage);
    }
}
