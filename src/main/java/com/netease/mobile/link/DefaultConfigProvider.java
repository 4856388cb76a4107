package com.netease.mobile.link;

/**
 * History store in the preferences of the session's context.
 */
public final class DefaultConfigProvider extends HistoryStore {
    public DefaultConfigProvider() {
        super(MobileLinkSession.getInstance().context);
    }
}
