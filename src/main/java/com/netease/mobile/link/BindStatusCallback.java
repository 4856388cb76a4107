/*
 * Decides where the link flow goes once the bind-status query returns. On failure it dismisses
 * progress and reports error 103 for response code 3, otherwise 102. In the GuideInLogin scene it
 * branches on the guide result stored in MobileLinkSession: forced guide, non-forced guide with a
 * skip timer, the guide switch page, or a plain message. Other scenes are routed by the session's
 * login info to role upgrade, the current-phone page, phone linking or the scene's own page, and
 * the session's return-success flag is set along the way.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;

import com.netease.mobile.link.relatelogin.CheckGuideResp;

public final class BindStatusCallback implements ResultCallback<QueryResult> {
    public final MobileLinkActivity activity;
    public final FlowScene linkType;

    public BindStatusCallback(MobileLinkActivity mobileLinkActivity, FlowScene sceneType) {
        activity = mobileLinkActivity;
        linkType = sceneType;
    }

    @Override
    public final void onResult(ResponseWrapper<QueryResult> wrapper) {
        if (wrapper.success) {
            MobileLinkActivity mobileLinkActivity = activity;
            FlowScene scene = linkType;
            if (scene == FlowScene.GuideInLogin) {
                // This branch requires guideResult to have been stored in the session beforehand,
                // since it is dereferenced without a check.
                CheckGuideResp checkGuideResp = MobileLinkSession.getInstance().guideResult;
                if (checkGuideResp.isForceGuide()) {
                    MobileLinkSession.getInstance().setReturnSuccess(false);
                    mobileLinkActivity.startGuideLink();
                } else if (checkGuideResp.isNonForceGuide()) {
                    NonForceGuideTimer timer = NonForceGuideTimer.getInstance();
                    View skipView = mobileLinkActivity.findViewById(R.id.tv_mobile_link__skip);
                    int skipTime = checkGuideResp.skipTime;
                    SkipClickListener skipListener = new SkipClickListener(mobileLinkActivity);
                    // Under the timer's own monitor, stop() runs before the activity, skip view,
                    // listener and delay are replaced, so the shared timer is always reconfigured
                    // from a stopped state.
                    synchronized (timer) {
                        Logger.logDebug("MobileLink", "NonForceGuideTimer init");
                        timer.stop();
                        timer.activity = mobileLinkActivity;
                        timer.overlay = skipView;
                        skipView.setOnClickListener(skipListener);
                        timer.delaySeconds = skipTime;
                    }
                    mobileLinkActivity.startGuideLink();
                } else if (checkGuideResp.isGuideSwitch()) {
                    ProgressManager.getInstance().dismissProgress();
                    mobileLinkActivity.restoreDimAmount();
                    mobileLinkActivity.router.navigateTo(new LoginRequest(FlowScene.GuideInLogin, LoginGuidePage.class.getName(), "", mobileLinkActivity.callbackHandler));
                } else {
                    ProgressManager.getInstance().dismissProgress();
                    mobileLinkActivity.callbackHandler.showMessage(MobileLinkSession.getInstance().getLinkMobile());
                }
            } else {
                LoginInfo loginInfo = MobileLinkSession.getInstance().loginInfo;
                boolean isCrowdingCtu = false;
                // Role status 3 leads to role upgrade only when the related-login guide is
                // enabled; otherwise the flow falls through to the user-type checks.
                if (MobileLinkSession.getInstance().getRelatedLoginGuide().guideEnabled && loginInfo.roleStatus == 3) {
                    isCrowdingCtu = true;
                }
                if (isCrowdingCtu) {
                    ProgressManager.getInstance().dismissProgress();
                    mobileLinkActivity.router.navigateTo(RouteFactory.routeFor(FlowScene.RoleUpgrade, mobileLinkActivity.callbackHandler));
                } else {
                    boolean isFakeUser = false;
                    // User type 7 goes straight to CurrentPhonePage with return-success true,
                    // before the empty-mobile check is reached.
                    if (MobileLinkSession.getInstance().loginInfo.userType == 7) {
                        isFakeUser = true;
                    }
                    if (isFakeUser) {
                        ProgressManager.getInstance().dismissProgress();
                        MobileLinkSession.getInstance().setReturnSuccess(true);
                        mobileLinkActivity.router.navigateTo(new LoginRequest(scene, CurrentPhonePage.class.getName(), "", mobileLinkActivity.callbackHandler));
                    } else if (MobileLinkSession.getInstance().isBindMobileEmpty()) {
                        MobileLinkSession.getInstance().setReturnSuccess(false);
                        // FlowScene.Link is a shared enum constant, so copying the scene value
                        // here changes it for every later use of Link.
                        FlowScene linkScene = FlowScene.Link;
                        // Only a non-empty scene value overwrites Link's value; an empty one
                        // leaves whatever an earlier call stored there.
                        if (!TextUtils.isEmpty(scene.value)) {
                            linkScene.value = scene.value;
                        }
                        Logger.logDebug("MobileLink", "startLinkPhone: " + linkScene);
                        LoginInfo currentInfo = MobileLinkSession.getInstance().loginInfo;
                        // Without the related-login guide or YD, the user goes to SMS binding when
                        // there is no history mobile and to the check page otherwise. With both
                        // available, PrefetchMobileTask continues through LinkResultCallback and
                        // progress stays visible.
                        if (!MobileLinkSession.getInstance().getRelatedLoginGuide().isEnabled() || !MobileLinkSession.getInstance().isYdAvailable()) {
                            Logger.logDebug("MobileLink", "startLinkPhone: YD is not available");
                            ProgressManager.getInstance().dismissProgress();
                            if (TextUtils.isEmpty(currentInfo.historyMobile)) {
                                mobileLinkActivity.router.navigateTo(RouteFactory.routeToBindSms(linkScene, "", mobileLinkActivity.callbackHandler));
                            } else {
                                mobileLinkActivity.router.navigateTo(RouteFactory.routeToCheck(linkScene, "", mobileLinkActivity.callbackHandler));
                            }
                        } else {
                            Logger.logDebug("MobileLink", "startLinkPhone: YD is available");
                            new PrefetchMobileTask(mobileLinkActivity, new LinkResultCallback(mobileLinkActivity, currentInfo)).start();
                        }
                    } else {
                        ProgressManager.getInstance().dismissProgress();
                        // A Status login that needs reverification without related-login support
                        // is sent to Status_Verify with return-success false; every other case
                        // routes to its own scene.
                        if (scene == FlowScene.Status && MobileLinkSession.getInstance().loginInfo.needReverify && !MobileLinkSession.getInstance().relatedLoginSupported) {
                            MobileLinkSession.getInstance().setReturnSuccess(false);
                            mobileLinkActivity.router.navigateTo(RouteFactory.routeFor(FlowScene.Status_Verify, mobileLinkActivity.callbackHandler));
                        } else {
                            mobileLinkActivity.router.navigateTo(RouteFactory.routeFor(scene, mobileLinkActivity.callbackHandler));
                        }
                    }
                }
            }
        } else {
            ProgressManager.getInstance().dismissProgress();
            activity.callbackHandler.showError(wrapper.code == 3 ? 103 : 102);
        }
    }
}
