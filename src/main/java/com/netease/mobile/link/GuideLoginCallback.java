/*
 * Handles the reply to the guide check made during login. On success it stores the CheckGuideResp
 * in the shared MobileLinkSession and logs the app's and the user's related-login settings. It
 * then either closes the progress and reports the linked mobile when no guide is needed, or starts
 * the GuideInLogin flow. On failure it closes the progress and reports error 102.
 */
package com.netease.mobile.link;

import com.netease.mobile.link.relatelogin.CheckGuideResp;
import com.netease.mobile.link.relatelogin.RelatedLoginCallback;
import com.netease.mobile.link.relatelogin.UserConfig;

public final class GuideLoginCallback implements RelatedLoginCallback
{
    public final MobileLinkActivity activity;

    @Override
    public final void onSuccess(Object entity)
    {
        Logger.logDebug("MobileLink", "checkGuideInLogin onSuccess: " + entity);
        // The cast assumes the entity is a CheckGuideResp; any other type throws
        // ClassCastException here.
        CheckGuideResp resp = (CheckGuideResp) entity;
        MobileLinkSession.getInstance().guideResult = resp;
        // Reading the value back from the session right after storing it gives the same object,
        // which is used only for the log text.
        CheckGuideResp guideResult = MobileLinkSession.getInstance().guideResult;
        UserConfig uc = MobileLinkSession.getInstance().relatedLoginHandler.getUserConfig();
        Logger.logDebug("MobileLink", "配置：关联登录：" + (uc.mMobileRelatedLogin ? "已开启" : "未开启")
                + "\n" + "配置：允许修改状态：" + (uc.mAllowUpdateRlStatus ? "是" : "否")
                + "\n" + "配置：需要引导关联手机：" + (uc.mGuideRelatedMobile ? "是" : "否")
                + "\n" + "用户：关联登录：" + (uc.mRelatedLoginEnabled ? "已开启" : "未开启")
                + "\n" + "用户：引导类型：" + (guideResult.isForceGuide() ? "强制" : (guideResult.isNonForceGuide() ? "非强制" : (guideResult.isGuideSwitch() ? "引导开启" : "不引导")))
                + "\n");
        // Only the no-guide case dismisses the progress here; every guide type goes on to the
        // flow.
        if (resp.isNonGuide())
        {
            ProgressManager.getInstance().dismissProgress();
            this.activity.callbackHandler.showMessage(MobileLinkSession.getInstance().getLinkMobile());
        }
        else
        {
            this.activity.startFlow(FlowScene.GuideInLogin);
        }
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg)
    {
        ProgressManager.getInstance().dismissProgress();
        Logger.logDebug("MobileLink", "checkGuideInLogin onFailure: " + errorCode + " " + errorMsg);
        this.activity.callbackHandler.showError(102);
    }

    public GuideLoginCallback(MobileLinkActivity activity)
    {
        this.activity = activity;
    }
}
