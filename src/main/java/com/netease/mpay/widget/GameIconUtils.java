package com.netease.mpay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The game's icon, as its app declares it (null when it can't be read).
 */
public class GameIconUtils {
    public static Drawable getIcon(Context context) {
        try {
            // Any failure gives null, so callers must handle a missing icon; an app without its
            // own icon gets the default one.
            return context.getApplicationInfo().loadIcon(context.getPackageManager());
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getGameIcon(Activity activity) {
        return getIcon(activity);
    }
}
