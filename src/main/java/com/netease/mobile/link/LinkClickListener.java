/*
 * Each click hands its LinkPage to the static LinkPage.submitLogin, which validates both inputs
 * and sends the bind request.
 */
package com.netease.mobile.link;

import android.view.View;

/** 登录点击监听器：点击后调用 submitLogin 提交登录表单 */
public final class LinkClickListener extends CustomClickListener {

    public final LinkPage page;

    public LinkClickListener(LinkPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void onCustomClick(View view) {
        LinkPage.submitLogin(page);
    }
}
