package com.netease.mpay;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What this device and game support.
 */
public class ChannelSupport {
    public static boolean isLandscapeConfig(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /** The host's video-link plug-in (its analytics and cloud-game classes) is in the app. */
    public static boolean isDouyinLinkAvailable() {
        return hasClass("com.netease.ntunisdk.netease_douyinlink.ttgame.DataLink");
    }

    /** The video app's link SDK and the host's link plug-in are both in the app. */
    public static boolean isDoulinkAvailable() {
        return hasClass("com.bytedance.ttgame.tob.doulink.DoulinkSDK")
                && hasClass("com.netease.ntunisdk.netease_douyinlink.ttgame.Doulink");
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
