package com.netease.gl.glidentify.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class DisplayCutoutUtils {

    /** The height of the display cutout at the top, from the platform's API (28 and up); else 0. */
    public static int getDisplayCutoutHeightWithOfficial(Activity activity, View view) {
        if (Build.VERSION.SDK_INT < 28 || view == null) {
            return 0;
        }
        // The root insets are null while the view is not attached to a window, so calling this
        // before attachment gives 0.
        WindowInsets insets = view.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
