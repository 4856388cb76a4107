/*
 * On click, asks the session's related-login handler to switch related login on for the page's
 * activity, with "login_guide" as the second argument. GuideSwitchResultCallback receives the
 * outcome for this page.
 */
package com.netease.mobile.link;

import android.view.View;

/** 登录引导页点击监听器：调用 updateRelatedLoginStatus 尝试开通关联登录 */
public final class GuideClickListener extends CustomClickListener {

    public final LoginGuidePage page;

    public GuideClickListener(LoginGuidePage page) {
        super();
        this.page = page;
    }

    @Override
    public final void onCustomClick(View view) {
        LoginGuidePage page = this.page;
        MobileLinkSession.getInstance().relatedLoginHandler.updateRelatedLoginStatus(
                true, "login_guide", page.activity, new GuideSwitchResultCallback(page));
    }
}
