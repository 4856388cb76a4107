/*
 * Unbinds in two steps. The related-login handler's disabled-phone page must succeed first. Then
 * an UpdateMobileRequest carrying the returned face token is sent under progress, and
 * BindLoginResultCallback handles its reply for the same page.
 */
package com.netease.mobile.link;

import android.view.View;

import com.netease.mobile.link.relatelogin.RelatedLoginCallback;

/**
 * 解绑点击监听器。通过停用手机页获取 faceToken，
 * 使用 faceToken 提交解绑请求（bindType=7）。
 */
public final class UnbindClickListener extends CustomClickListener {

    public final BoundPhoneSmsVerifyPage page;

    public UnbindClickListener(BoundPhoneSmsVerifyPage page) {
        super();  // CustomClickListener
        this.page = page;
    }

    @Override
    public final void onCustomClick(View view) {
        MobileLinkSession.getInstance().relatedLoginHandler.openMobileDisabledPage(
                "unbind_mobile", new RelatedLoginCallback() {
            @Override
            public final void onSuccess(Object result) {
                // The result is cast to String, so the handler must deliver the face token as a
                // String.
                String faceToken = (String) result;
                Logger.logDebug("MobileLink", "openMobileDisabledPage: onSuccess");
                LoginInfo config = MobileLinkSession.getInstance().loginInfo;
                ProgressManager.getInstance().showProgress(page.activity);
                UpdateMobileRequest network = new UpdateMobileRequest(config.getSessionInfo(), page.config.type);
                network.bindType = 7;
                // bindType, faceToken and useSubFlowTwo are all set before start(), so the request
                // is complete when the executor receives it.
                network.faceToken = faceToken;
                network.useSubFlowTwo();
                BindLoginResultCallback callback = new BindLoginResultCallback(page);
                RequestExecutor handler = new RequestExecutor(
                        network,
                        callback);
                handler.start();
            }

            // Failure ends the flow silently; no progress was shown yet, so nothing needs
            // dismissing.
            @Override
            public final void onFailure(int errCode, String msg) {

            }
        });
    }
}
