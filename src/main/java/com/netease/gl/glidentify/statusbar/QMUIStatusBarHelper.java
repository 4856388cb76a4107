/*
 * Switches a screen's status bar icons to dark on API 23 and up and records in a static field that
 * this has happened. The recorded type is shared by every screen and is never set back to default.
 */
package com.netease.gl.glidentify.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Light status bar (dark icons): the type stays default until a light mode could be set.
 */
public class QMUIStatusBarHelper {
    private static final int STATUSBAR_TYPE_DEFAULT = 0;
    private static final int STATUSBAR_TYPE_ANDROID6 = 1;
    /**
     * Static, so one successful call marks the type for every screen after it.
     */
    private static int statusBarType = STATUSBAR_TYPE_DEFAULT;

    public static boolean isStatusBarTypeDefault() {
        return statusBarType == STATUSBAR_TYPE_DEFAULT;
    }

    public static boolean setStatusBarLightMode(Activity activity) {
        // The light-status-bar flag exists only from API 23, so older versions report false and
        // keep the default type.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps any system UI flags the window already has.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        statusBarType = STATUSBAR_TYPE_ANDROID6;
        return true;
    }
}
