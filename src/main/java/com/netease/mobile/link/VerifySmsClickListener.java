package com.netease.mobile.link;

import android.view.View;

/** 短信验证点击监听器：防抖点击后携带 action 调用 sendSms 获取验证码 */
public final class VerifySmsClickListener extends LinkUtils.ThrottledClickListener {

    public final SmsVerifyPage2 page;

    public final String action;

    public VerifySmsClickListener(SmsVerifyPage2 page, String action) {
        super();
        this.page = page;
        this.action = action;
    }

    @Override
    public final void onSafeClick(View view) {
        // The click is logged after sendSms is called, so it is counted even when the request
        // later fails.
        SmsVerifyPage2.sendSms(page, action);
        MCountTracker.getInstance().logClick(page.activity, "verify_sms_kb");
    }
}
