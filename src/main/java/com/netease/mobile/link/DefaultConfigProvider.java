package com.netease.mobile.link;

/**
 * History store named by the login service's preference name.
 */
public final class DefaultConfigProvider extends HistoryStore {
    public DefaultConfigProvider() {
        super(MobileLinkSession.getInstance().getLoginService().getPreferenceName());
    }
}
