/*
 * Routes after a link attempt in the Link scene and always dismisses progress first. Success opens
 * PhoneVerifyPage through routeToChangeBind; failure checks the LoginInfo captured at
 * construction.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

/** 关联登录请求结果回调：成功后跳转换绑页面，失败后按 presetMobile 是否为空分别跳转绑定短信页或校验页 */
public final class LinkResultCallback implements ResultCallback<TokenResult> {

    public final MobileLinkActivity activity;

    public final FlowScene scene;

    public final LoginInfo config;

    public LinkResultCallback(MobileLinkActivity activity, LoginInfo config) {
        this.activity = activity;
        this.scene = FlowScene.Link;
        this.config = config;
    }

    @Override
    public final void onResult(ResponseWrapper<TokenResult> response) {
        ProgressManager.getInstance().dismissProgress();
        if (response.success) {
            LoginRequest network = RouteFactory.routeToChangeBind(scene, "", activity.callbackHandler);
            activity.router.navigateTo(network);
        } else {
            // For example, an empty historyMobile leads to PhoneInputPage via routeToBindSms,
            // while any non-empty value leads to PhoneVerifyFragment via routeToCheck.
            LoginRequest network =
                    TextUtils.isEmpty(config.historyMobile) ?
                    RouteFactory.routeToBindSms(scene, "", activity.callbackHandler) :
                            RouteFactory.routeToCheck(scene, "", activity.callbackHandler);
            activity.router.navigateTo(network);
        }
    }
}
