package com.netease.mpay.data.channel;

/**
 * What the login channels' numbers mean to the login screen.
 */
public class ChannelTypes {
    /** The guest (2) and one-pass (7) channels log in with no input, so a lone one starts at once. */
    public static boolean isAutoLoginChannel(int channel) {
        return channel == 2 || channel == 7;
    }
}
