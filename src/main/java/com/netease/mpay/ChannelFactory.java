package com.netease.mpay;

/**
 * Makes the settings of a login channel from its id.
 */
public class ChannelFactory {
    public static GlobalConfig.ChannelSettings create(int channelId) {
        // A new settings object on each call; its orientation stays unspecified until init reads
        // it from an activity.
        return new GlobalConfig.ChannelSettings(channelId);
    }
}
