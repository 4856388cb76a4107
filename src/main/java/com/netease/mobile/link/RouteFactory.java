/*
 * Turns a flow scene into a LoginRequest that names the page class to open, a message and the
 * PageHost. routeFor also records in the session whether the flow returns success. The verify
 * routes read the session's config mode and one-pass availability through verifyPage. Each routeTo
 * method fixes one page class and touches no session state.
 */
package com.netease.mobile.link;

/**
 * 页面导航路由工厂，集中管理所有 FlowScene 的页面路由逻辑
 */
public final class RouteFactory {

    /**
     * 根据当前流程场景（按枚举序号）创建对应的页面请求参数，
     * 同时设置会话是否处于状态页流程。
     */
    public static LoginRequest routeFor(FlowScene scene, PageHost host) {
        // Cases match enum ordinals, so reordering FlowScene's constants changes which branch a
        // scene takes. The scene in the returned request can differ from the one passed in.
        switch (scene.ordinal()) {
            // Ordinals 2, 3, 5, 6 and 8 set return-success to false. Every other ordinal sets it
            // to true and opens CurrentPhonePage in the Status scene.
            case 2:
                MobileLinkSession.getInstance().setReturnSuccess(false);
                return new LoginRequest(FlowScene.RoleUpgrade,
                        RoleUpgradeFragment.class.getName(), "", host);
            case 3:
                MobileLinkSession.getInstance().setReturnSuccess(false);
                return new LoginRequest(FlowScene.Verify,
                        verifyPage(), "", host);
            case 5:
                MobileLinkSession.getInstance().setReturnSuccess(false);
                // Update and ForceUpdate differ only in the force check inside routeForUpdate.
                return routeForUpdate(FlowScene.Update, host);
            case 6:
                MobileLinkSession.getInstance().setReturnSuccess(false);
                return routeForUpdate(FlowScene.ForceUpdate, host);
            case 8:
                MobileLinkSession.getInstance().setReturnSuccess(false);
                return new LoginRequest(FlowScene.Status_Verify,
                        verifyPage(), "", host);
            default:
                MobileLinkSession.getInstance().setReturnSuccess(true);
                return new LoginRequest(FlowScene.Status,
                        CurrentPhonePage.class.getName(), "", host);
        }
    }

    /** Verifying the bound phone: by the carrier's one-pass when it is there, else by SMS. */
    private static String verifyPage() {
        MobileLinkSession session = MobileLinkSession.getInstance();
        // One-pass needs both the config's isEnabled and the session's isYdAvailable; if either is
        // false, the SMS page is chosen.
        boolean onePass = session.getRelatedLoginGuide().isEnabled() && session.isYdAvailable();
        return (onePass ? PhoneVerifyPage.class : BoundPhoneSmsVerifyPage.class).getName();
    }

    /**
     * 升级相关的路由分发：非强制升级且 mode 为 2 时走短信验证页，否则走默认验证页
     */
    public static LoginRequest routeForUpdate(FlowScene scene, PageHost host) {
        // For example, Update with mode 2 goes to BoundPhoneSmsVerifyPage, ForceUpdate with mode 2 goes to
        // the default verify page, and any other mode goes to the default verify page.
        boolean force = scene == FlowScene.ForceUpdate;
        ConfigResponse config = MobileLinkSession.getInstance().getRelatedLoginGuide();
        // The mode is read from the session on each call, so a config change takes effect on the
        // next route.
        if (!force && config.mode == 2) {
            return new LoginRequest(scene, BoundPhoneSmsVerifyPage.class.getName(), "", host);
        }
        return new LoginRequest(scene, verifyPage(), "", host);
    }

    /**
     * 构建带消息的页面请求参数，根据后台配置的 mode 选择页面
     */
    public static LoginRequest routeWithMessage(FlowScene scene, String message, PageHost host) {
        // Unlike routeForUpdate, this route has no force check: mode 2 always picks the SMS verify
        // page, while mode 1, for example, goes through verifyPage.
        if (MobileLinkSession.getInstance().getRelatedLoginGuide().mode == 2) {
            return new LoginRequest(scene, BoundPhoneSmsVerifyPage.class.getName(), message, host);
        }
        return new LoginRequest(scene, verifyPage(), message, host);
    }

    /**
     * 构建带附加字段的页面请求参数
     */
    public static LoginRequest routeWithField(FlowScene scene, String field, String message, PageHost host) {
        // The field is stored in extra, separate from the message, on a request for WebPage.
        LoginRequest config = new LoginRequest(scene,
                WebPage.class.getName(), message, host);
        config.extra = field;
        return config;
    }

    // region 各场景的专用路由方法

    public static LoginRequest routeToUnbind(FlowScene scene, PageHost host) {
        // This request carries a null message, while the other routes pass theirs through.
        LoginRequest config = new LoginRequest(scene,
                LinkSuccessPage.class.getName(), null, host);
        return config;
    }

    /**
     * Opens PhoneInputPage; LinkResultCallback takes this route when historyMobile is empty.
     */
    public static LoginRequest routeToBindSms(FlowScene scene, String message, PageHost host) {
        LoginRequest config = new LoginRequest(scene,
                PhoneInputPage.class.getName(), message, host);
        return config;
    }

    /**
     * Opens LinkPage; used after a failed guide token and by the other-number button.
     */
    public static LoginRequest routeToGuide(FlowScene scene, String message, PageHost host) {
        LoginRequest config = new LoginRequest(scene,
                LinkPage.class.getName(), message, host);
        return config;
    }

    public static LoginRequest routeToInfo(FlowScene scene, String message, PageHost host) {
        LoginRequest config = new LoginRequest(scene,
                WarnPage.class.getName(), message, host);
        // WarnPage shows the extra field.
        config.extra = message;
        return config;
    }

    /**
     * Always opens the SMS verify page, without checking the mode or one-pass availability.
     */
    public static LoginRequest routeToLoginPage(FlowScene scene, String message, PageHost host) {
        LoginRequest config = new LoginRequest(scene,
                BoundPhoneSmsVerifyPage.class.getName(), message, host);
        return config;
    }

    /**
     * Opens PhoneVerifyFragment, a different class from the PhoneVerifyPage chosen by
     * routeToChangeBind and verifyPage.
     */
    public static LoginRequest routeToCheck(FlowScene scene, String message, PageHost host) {
        LoginRequest config = new LoginRequest(scene,
                PhoneVerifyFragment.class.getName(), message, host);
        return config;
    }

    /** After the carrier gave the device's number: the one-pass page that binds it. */
    public static LoginRequest routeToChangeBind(FlowScene scene, String message, PageHost host) {
        LoginRequest config = new LoginRequest(scene,
                PhoneVerifyPage.class.getName(), message, host);
        return config;
    }

    /** A role upgrade without the carrier's number: a new phone by SMS. */
    public static LoginRequest routeToSomePage(FlowScene scene, String message, PageHost host) {
        LoginRequest config = new LoginRequest(scene,
                InputPhoneSmsPage.class.getName(), message, host);
        return config;
    }

    // endregion
}
