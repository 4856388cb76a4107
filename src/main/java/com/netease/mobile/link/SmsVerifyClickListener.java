/*
 * Each click passes its page and the fixed smsCode to the static BoundPhoneSmsVerifyPage.sendSms.
 * Unlike VerifySmsClickListener, it logs no tracking event.
 */
package com.netease.mobile.link;

import android.view.View;

/** 验证码发送按钮点击监听器：点击后携带 smsCode 调用 sendSms 发送验证码 */
public final class SmsVerifyClickListener extends CustomClickListener {

    public final BoundPhoneSmsVerifyPage page;

    public final String smsCode;

    public SmsVerifyClickListener(BoundPhoneSmsVerifyPage page, String smsCode) {
        super();   // CustomClickListener
        this.page = page;
        this.smsCode = smsCode;
    }

    @Override
    public final void onCustomClick(View view) {
        BoundPhoneSmsVerifyPage.sendSms(page, smsCode);
    }
}
