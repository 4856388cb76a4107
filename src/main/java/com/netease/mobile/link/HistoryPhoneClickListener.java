/*
 * Decides what happens when the user picks the history phone on the verify page. If the session
 * asks for reverification, the user is either checked through a YD prefetch or sent to the login
 * page. Otherwise the history phone is bound at once through an UpdateMobileRequest that carries
 * the session's verify token. Every branch ends in navigation through the page's PageNavigator,
 * either directly or from a callback.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.view.View;

public final class HistoryPhoneClickListener extends CustomClickListener {
    public final PhoneVerifyFragment pageState;

    public HistoryPhoneClickListener(PhoneVerifyFragment pageState) {
        super();
        this.pageState = pageState;
    }

    @Override
    public final void onCustomClick(View v) {
        if (MobileLinkSession.getInstance().loginInfo.needReverify) {
            ConfigResponse config = MobileLinkSession.getInstance().getRelatedLoginGuide();
            // The YD path needs all three conditions: a verify-type flow, an enabled related-login
            // guide and YD being available. Missing any one of them falls through to the login
            // page below.
            if (this.pageState.config.type.isVerifyType() && config.isEnabled() && MobileLinkSession.getInstance().isYdAvailable()) {
                Logger.logDebug("MobileLink", "HistoryPhoneLinkView verify: YD is available");
                Activity activity = this.pageState.activity;
                ResultCallback<TokenResult> callback = new ResultCallback<TokenResult>() {
                    @Override
                    public final void onResult(ResponseWrapper<TokenResult> response) {
                        if (response.success) {
                            TokenResult tokenResult = response.data;
                            // Only a successful prefetch whose token equals the session's link
                            // mobile leads to the change-bind page. A failure or a different
                            // number goes to the login page.
                            if (tokenResult.token.equals(MobileLinkSession.getInstance().getLinkMobile())) {
                                HistoryPhoneClickListener.this.pageState.navigator.navigateTo(RouteFactory.routeToChangeBind(HistoryPhoneClickListener.this.pageState.config.type, HistoryPhoneClickListener.this.pageState.config.phone, HistoryPhoneClickListener.this.pageState.config.config));
                                return;
                            }
                        }
                        HistoryPhoneClickListener.this.pageState.navigator.navigateTo(RouteFactory.routeToLoginPage(HistoryPhoneClickListener.this.pageState.config.type, HistoryPhoneClickListener.this.pageState.config.phone, HistoryPhoneClickListener.this.pageState.config.config));
                    }
                };
                new PrefetchMobileTask(activity, callback).start();
                return;
            }
            Logger.logDebug("MobileLink", "HistoryPhoneLinkView verify: YD is not available");
            this.pageState.navigator.navigateTo(RouteFactory.routeToLoginPage(this.pageState.config.type, this.pageState.config.phone, this.pageState.config.config));
            return;
        }
        PhoneVerifyFragment page = this.pageState;
        LoginInfo appConfig = MobileLinkSession.getInstance().loginInfo;
        ProgressManager.getInstance().showProgress(page.activity);
        UpdateMobileRequest params = new UpdateMobileRequest(appConfig.getSessionInfo(), page.config.type);
        // This request carries bindType 3 and the session's verify token, with no typed phone or
        // code. HistoryLoginCallback dismisses the spinner and routes on the reply.
        params.bindType = 3;
        params.verifyToken = appConfig.verifyToken;
        new RequestExecutor(params, new HistoryLoginCallback(page)).start();
    }
}
