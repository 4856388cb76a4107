package com.netease.mobile.link;

/** 短信验证码校验回调：
 *   成功后跳转到 LinkSuccessPage，
 *   失败显示错误提示
 */
public final class SmsCodeCallback implements ResultCallback<BindMobileResult> {

    public final LinkPage page;

    public SmsCodeCallback(LinkPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(ResponseWrapper<BindMobileResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            // The dispatcher records the bound phone, then shows success (or the other games' update).
            LinkDispatcher.dispatch(response, page.config, page.navigator);
        } else {
            ProgressOverlay.show(page.activity, response.message);
        }
    }
}
