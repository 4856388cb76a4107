package com.netease.mpay.login;

import com.netease.mpay.ChannelSupport;

/**
 * The login of the video app's cloud game (channel type 17): supported while the host's video-link
 * module runs here.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        return ChannelSupport.isDouyinLinkAvailable();
    }
}
