package com.netease.mpay.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * The game's icon, as its app declares it.
 */
public class GameIconUtils {
    public static Drawable getGameIcon(Activity activity) {
        try {
            return activity.getApplicationInfo().loadIcon(activity.getPackageManager());
        } catch (Exception e) {
            return null;
        }
    }
}
