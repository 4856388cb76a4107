/*
 * Ends a send-code request from LinkPage. The shared progress dialog is dismissed first in both
 * cases; success starts smsBox's resend countdown, and failure shows the server message as an
 * overlay.
 */
package com.netease.mobile.link;

/** 发送短信验证码回调：成功后启动重发倒计时，失败后显示错误提示 */
public final class SmsSendCallback implements ResultCallback<TokenResult> {

    public final LinkPage page;

    public SmsSendCallback(LinkPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(ResponseWrapper<TokenResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            page.smsBox.startCountdown(page.activity);
        } else {
            ProgressOverlay.show(page.activity, response.message);
        }
    }
}
