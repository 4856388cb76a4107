package com.netease.mpay.stats;

import com.netease.mpay.Logger;

/**
 * The login screen's channel clicks and whether a login is running; logged.
 */
public class LoginStats {
    private static final LoginStats INSTANCE = new LoginStats();
    private boolean inProgress;

    public static LoginStats getInstance() {
        return INSTANCE;
    }

    /**
     * savedAccount only adds a suffix to the logged line.
     */
    public void onChannelClicked(int channel, boolean savedAccount) {
        Logger.log("channel clicked: " + channel + (savedAccount ? " (saved account)" : ""));
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
