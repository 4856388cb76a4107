package com.netease.mpay;

/**
 * Channel sets of the login modes that narrow the login screen.
 */
public class ChannelPresets {
    /** Getting a user ticket for another app: account and password, mobile. */
    public static final int[] USER_TICKET_CHANNELS = {1, 7};
    /** A login that a scanned code asks for: account and password, mobile. */
    public static final int[] SCAN_CODE_CHANNELS = {1, 7, 14};

    /** The device guard's check of a login (not present in this build). */
    public interface DeviceGuard {
        boolean isActive();

        int getLevel();
    }
}
