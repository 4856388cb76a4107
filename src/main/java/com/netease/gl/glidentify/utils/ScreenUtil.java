/*
 * init stores the shorter display side as screenWidth and the longer as screenHeight, so the pair
 * does not depend on the current orientation. A null context leaves every field unset.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read once by init(); before that isInitFinish() is false.
 */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    private static float density;
    private static boolean initFinish = false;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        density = metrics.density;
        initFinish = true;
    }

    public static boolean isInitFinish() {
        return initFinish;
    }

    public static int dip2px(float dip) {
        // Rounds to the nearest pixel: 10 dip at density 2.75 gives (int)(27.5 + 0.5) = 28 px.
        // Before init, density is 0, so the result is 0.
        return (int) (dip * density + 0.5f);
    }
}
