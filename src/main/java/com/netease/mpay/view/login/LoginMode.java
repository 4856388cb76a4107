/*
 * Names each page the login layout can show; the ordinal is the index passed to the
 * LoginViewFactory, so reordering constants changes which page each mode selects.
 */
package com.netease.mpay.view.login;

import com.netease.mpay.Logger;

enum LoginMode {
    LOGIN_PREFER_MOBILE_FIRST_PAGE,
    LOGIN_PREFER_MOBILE2_FIRST_PAGE,
    LOGIN_WITH_USER,

    LOGIN_MOBILE_CHANNEL,
    LOGIN_MOBILE2_CHANNEL,
    LOGIN_URS_CHANNEL,
    LOGIN_MORE_CHANNEL_FIRST_PAGE,
    LOGIN_MORE_CHANNEL_SECOND_PAGE,
    LOGIN_QRCODE_LOGIN,

    LOGIN_MOBILE_ONE_PASS,
    LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE,

    LOGIN_DOUYIN_CLOUD,
    LOGIN_DOUYIN_MIGRATE,
    LOGIN_DOUYIN_CLOUD_MIGRATE,

    LOGIN_MOBILE2_VERIFY,
    LOGIN_OUT_AUTH_LOGIN_PAGE_MOCK;

    /**
     * An index outside 0 to 15 is logged and mapped to LOGIN_MORE_CHANNEL_FIRST_PAGE; e.g. 16 or
     * -1 both give that page.
     */
    static LoginMode fromIndex(int index) {
        try {
            return values()[index];
        } catch (IndexOutOfBoundsException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return LOGIN_MORE_CHANNEL_FIRST_PAGE;
    }

    int getOrdinal() {
        return ordinal();
    }
}
