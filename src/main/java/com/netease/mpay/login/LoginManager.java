package com.netease.mpay.login;

import com.netease.mpay.ChannelSupport;

import com.netease.mpay.server.ServerException;

/**
 * The login state shared by the login screens: an outside app's token, a pending migration, and
 * the cloud-game mode; the video app's cloud-game login (channel type 17) is supported while the
 * host's video-link module runs here.
 */
public class LoginManager {
    /**
     * One instance per process, shared by every login screen.
     */
    private static final LoginManager INSTANCE = new LoginManager();
    private ServerException.ChannelMigrateInfo migrateInfo;
    private boolean cloudLogin;
    private boolean listCheckSkipped;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public String getExternalToken() {
        // The token lives in LoginSession, so LoginSession.clear() drops it here too.
        return LoginSession.getInstance().externalToken;
    }

    public ServerException.ChannelMigrateInfo getMigrateInfo() {
        return migrateInfo;
    }

    public boolean isCloudLogin() {
        return cloudLogin;
    }

    public boolean isListCheckSkipped() {
        return listCheckSkipped;
    }

    public boolean isSupported() {
        // Checked anew on each call, so the answer follows the module's availability at that
        // moment.
        return ChannelSupport.isDouyinLinkAvailable();
    }
}
