/*
 * Throttled handler that submits the owning SmsVerifyPage's SMS code through
 * SmsVerifyPage.submitSms, at most once per second of elapsed time.
 */
package com.netease.mobile.link;

import android.view.View;

/**
 * 绑定页确认按钮
 *
 */

public final class OwnerClickListener extends LinkUtils.ThrottledClickListener {

    public final String text;
    public final SmsVerifyPage owner;

    public OwnerClickListener(SmsVerifyPage owner, String text) {
        this.owner = owner;

        this.text = text;
    }


    @Override
    public final void onSafeClick(View v) {
        SmsVerifyPage.submitSms(owner);
    }
}
