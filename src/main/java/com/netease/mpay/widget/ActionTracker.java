package com.netease.mpay.widget;

import android.content.Context;

/**
 * Shown and outcome events of a screen, by its scene; logged, not sent, as StatReporter does.
 */
public class ActionTracker {
    public static class Scene {
        public static final String KK_LOGIN = "kk_login";
    }

    public static void trackShow(Context context, String scene) {
        // Logged as the result "shown" under the scene.
        StatReporter.report(context, scene, "shown");
    }

    public static void trackResult(Context context, String scene, String result) {
        // The result is logged under the same scene key as its show event.
        StatReporter.report(context, scene, result);
    }
}
