/*
 * A throttled click sends the SMS for its page with the fixed action string. It then logs a
 * "verify_sms_kb" click through MCountTracker after sendSms returns.
 */
package com.netease.mobile.link;

import android.view.View;

/** 短信验证点击监听器：防抖点击后携带 action 调用 sendSms 获取验证码 */
public final class VerifySmsClickListener extends LinkUtils.ThrottledClickListener {

    public final BoundPhoneSmsVerifyPage page;

    public final String action;

    public VerifySmsClickListener(BoundPhoneSmsVerifyPage page, String action) {
        super();
        this.page = page;
        this.action = action;
    }

    @Override
    public final void onSafeClick(View view) {
        BoundPhoneSmsVerifyPage.sendSms(page, action);
        MCountTracker.getInstance().logClick(page.activity, "verify_sms_kb");
    }
}
