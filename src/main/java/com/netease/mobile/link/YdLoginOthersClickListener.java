/*
 * A click opens LinkPage with the current scene and host, passing the page's configured phone as
 * the route's message argument.
 */
package com.netease.mobile.link;

import android.view.View;

/** 其他手机号按钮点击监听器：跳转到关联登录页 LinkPage */
public final class YdLoginOthersClickListener extends CustomClickListener {

    public final YdPhoneLoginPage page;

    public YdLoginOthersClickListener(YdPhoneLoginPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void onCustomClick(View view) {
        page.navigator.navigateTo(
                RouteFactory.routeToGuide(page.config.type, page.config.phone,
                        page.config.config));
    }
}
