/*
 * Forwards each click to the BoundPhoneSmsVerifyPage given at construction. Both fields are final,
 * so every click calls requestSmsCode with the same smsKey.
 */
package com.netease.mobile.link;

import android.view.View;

/** 发送操作按钮点击监听器，点击后携带 smsKey 调用 requestSmsCode */
public final class ActionClickListener extends CustomClickListener {

    public final BoundPhoneSmsVerifyPage page;

    public final String smsKey;

    public ActionClickListener(BoundPhoneSmsVerifyPage page, String smsKey) {
        super();
        this.page = page;
        this.smsKey = smsKey;
    }

    @Override
    public final void onCustomClick(View view) {
        page.requestSmsCode(smsKey);
    }
}
