package com.netease.mpay;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * The part's process-wide settings; the state bundle (StateBundleHelper) saves and restores them
 * when the process is rebuilt.
 */
public class GlobalConfig {
    /**
     * Null until ActivityTracker.setup, which sets it along with secretKey and debugEnabled.
     */
    public static ChannelSettings settings;
    public static String secretKey;
    public static boolean flagC;
    public static boolean flagH;
    public static boolean debugEnabled;
    public static String serviceHost;
    /**
     * 0 until set-up; 1 picks the second server line (MpayConfig.serverMode).
     */
    private static int serverMode;

    public static int getServerMode() {
        return serverMode;
    }

    public static void setServerMode(int mode) {
        serverMode = mode;
    }

    /** The login channel the game runs under, and the screen orientation its pages take. */
    public static class ChannelSettings {
        private final int channelId;
        /**
         * Unspecified until init reads an activity's orientation; while it stays so, apply leaves
         * the activity alone.
         */
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        public ChannelSettings(int channelId) {
            this.channelId = channelId;
        }

        public int getChannelId() {
            return channelId;
        }

        public void init(Activity activity) {
            orientation = activity.getRequestedOrientation();
        }

        public void apply(Activity activity) {
            // An unspecified orientation is not forced, so the page keeps the orientation it asks
            // for itself.
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(orientation);
            }
        }
    }
}
