/*
 * Routes the app after a token attempt in the GuideInLogin scene. Success opens YdPhoneLoginPage
 * with an empty message; failure opens LinkPage through RouteFactory.routeToGuide. Both use the
 * activity's router and callback handler.
 */
package com.netease.mobile.link;

/** 登录引导的结果回调：成功后跳转一键登录页，失败后跳转关联登录页 */
public final class GuidePrefetchCallback implements ResultCallback<TokenResult> {

    public final MobileLinkActivity activity;

    public final FlowScene scene;

    public GuidePrefetchCallback(MobileLinkActivity activity) {
        this.activity = activity;
        this.scene = FlowScene.GuideInLogin;
    }

    @Override
    public final void onResult(ResponseWrapper<TokenResult> response) {
        ProgressManager.getInstance().dismissProgress();
        LoginRequest config;
        // The timer starts on both outcomes, after the progress dialog is gone and before
        // navigation.
        NonForceGuideTimer.getInstance().start();
        if (response.success) {
            config = new LoginRequest(scene,
                    YdPhoneLoginPage.class.getName(), "", activity.callbackHandler);
            activity.router.navigateTo(config);
        } else {
            config = RouteFactory.routeToGuide(scene, "", activity.callbackHandler);
            activity.router.navigateTo(config);
        }
    }
}
