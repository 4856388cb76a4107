/*
 * Tells whether the context's current configuration is landscape; a portrait, square or undefined
 * orientation gives false.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
