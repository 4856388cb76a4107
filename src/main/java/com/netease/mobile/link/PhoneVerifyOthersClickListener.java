/*
 * Routes the user onward after one-pass verification, based on the ordinal of the config type.
 * Ordinals 3 and 8 go to the login page, 4 to 7 and 9 go to SMS binding, and any other ordinal
 * goes to the check page or SMS binding depending on the session's history mobile. Every route
 * carries the config's type, phone and config.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;

/**
 * 一键登录失败后进行下一步的点击事件
 *
 */

public final class PhoneVerifyOthersClickListener extends CustomClickListener {

    public final PhoneVerifyPage presenter;

    public PhoneVerifyOthersClickListener(PhoneVerifyPage presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onCustomClick(View v) {

        // Switching on ordinal ties these cases to the declaration order of the type's enum
        // constants, so adding or reordering constants changes which route each type takes.
        switch (presenter.config.type.ordinal()) {
            case 3:
            case 8:
                presenter.navigator.navigateTo(RouteFactory.routeToLoginPage(presenter.config.type,
                        presenter.config.phone, presenter.config.config));
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
                presenter.navigator.navigateTo(RouteFactory.routeToBindSms(presenter.config.type,
                        presenter.config.phone, presenter.config.config));
                break;
            default:
                /**
                 * 有历史手机时跳转到复核历史手机页面，没有历史手机跳转到绑新
                 */
                if (!TextUtils.isEmpty(MobileLinkSession.getInstance().getHistoryMobile())) {
                    presenter.navigator.navigateTo(RouteFactory.routeToCheck(
                            presenter.config.type, presenter.config.phone, presenter.config.config));
                } else {
                    presenter.navigator.navigateTo(RouteFactory.routeToBindSms(presenter.config.type,
                            presenter.config.phone, presenter.config.config));
                }
                break;
        }
    }

}
