package com.netease.mpay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Window;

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

    /** The SDK's screens go without the window's title (called before their content is set). */
    public static void applyLoginTheme(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Whether the value must still be put in: true when there is none (an empty text), so that the
     * caller looks for the state it stands for (the login kept in the slot) first.
     */
    public static boolean putObject(Object slot, Object value) {
        return value == null || TextUtils.isEmpty(value.toString());
    }

    /** The face-detect SDK is in the app. */
    public static boolean isFaceDetectAvailable() {
        return hasClass("com.netease.aoe.AIFaceSuite");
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
