package com.netease.gl.glidentify.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusbarHelper {

    /** The colour on API 23 and up, where the bar's icons can be dark; the fallback below. */
    public static void setStatusBarColor(Activity activity, int color, int fallbackColor) {
        colorStatusBar(activity, Build.VERSION.SDK_INT >= 23 ? color : fallbackColor);
    }

    /**
     * Window.setStatusBarColor exists from API 21; the flag makes the window draw the bar's
     * background so the colour shows.
     */
    public static void colorStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
