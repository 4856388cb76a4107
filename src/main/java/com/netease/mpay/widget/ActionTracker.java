package com.netease.mpay.widget;

import android.content.Context;

import com.netease.mpay.Logger;

/**
 * Shown and outcome events of a screen, by its scene; logged, not sent.
 */
public class ActionTracker {
    public static class Scene {
        public static final String KK_LOGIN = "kk_login";
    }

    public static void trackShow(Context context, String scene) {
        Logger.log(scene + ": shown");
    }

    public static void trackResult(Context context, String scene, String result) {
        Logger.log(scene + ": " + result);
    }
}
