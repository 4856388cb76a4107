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
            // routeToUnbind passes a null message. The scene and host both come from the current
            // page's config.
            // The session learns the bound phone that the success page shows.
            LinkDispatcher.saveBindResult(response.data);
            LoginRequest config = RouteFactory.routeToUnbind(page.config.type, page.config.config);
            page.navigator.navigateTo(config);
        } else {
            ProgressOverlay.show(page.activity, response.message);
        }
    }
}
