/*
 * On the role-upgrade page, this opens the related-login handler's mobile-disabled page for the
 * "role_upgrade" scene. When that succeeds it returns a face token, which is sent in an
 * UpdateMobileRequest whose reply CheckMobileCallback handles. A failure from that page does
 * nothing.
 */
package com.netease.mobile.link;

import android.view.View;

import com.netease.mobile.link.relatelogin.RelatedLoginCallback;

public final class RoleUpgradeClickListener extends CustomClickListener {
    public final RoleUpgradeFragment rolePage;

    public RoleUpgradeClickListener(RoleUpgradeFragment rolePage) {
        super();
        this.rolePage = rolePage;
    }

    @Override
    public final void onCustomClick(View v) {
        MobileLinkSession.getInstance().relatedLoginHandler.openMobileDisabledPage("role_upgrade", new RelatedLoginCallback() {
            @Override
            public final void onSuccess(Object params) {
                // The success value is cast to String, so a value of any other type throws
                // ClassCastException here.
                String faceToken = (String) params;
                Logger.logDebug("MobileLink", "openMobileDisabledPage: onSuccess: " + faceToken);
                RoleUpgradeFragment page = RoleUpgradeClickListener.this.rolePage;
                LoginInfo appConfig = MobileLinkSession.getInstance().loginInfo;
                ProgressManager.getInstance().showProgress(page.activity);
                UpdateMobileRequest bindParams = new UpdateMobileRequest(appConfig.getSessionInfo(), page.config.type);
                // The request uses bindType 7, carries the face token, and is switched to sub flow
                // two before it starts.
                bindParams.bindType = 7;
                bindParams.faceToken = faceToken;
                bindParams.useSubFlowTwo();
                new RequestExecutor(bindParams, new CheckMobileCallback(page)).start();
            }

            @Override
            public final void onFailure(int errorCode, String message) {
            }
        });
    }
}
