/*
 * The Context lookup tries the skin first: a non-null colour from SkinManager wins, otherwise the
 * app's own resource colour is used. The Resources overloads bypass the skin and read the given
 * resources directly, with a null theme.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Colours and drawables by resource id, from the app's or from a skin package's resources. */
public final class ColorResolver {
    public static int getColor(Context context, int id) {
        return resolveColor(context, id);
    }

    public static int resolveColor(Context context, int id) {
        Integer skinColor = SkinManager.getInstance(context).getColor(id);
        // Only a null from the skin falls back to the app's resources.
        return skinColor != null ? skinColor : context.getResources().getColor(id, null);
    }

    public static int resolveColor(Resources resources, int id) {
        return resources.getColor(id, null);
    }

    public static ColorStateList resolveColorStateList(Resources resources, int id) {
        return resources.getColorStateList(id, null);
    }

    public static Drawable resolveDrawable(Resources resources, int id) {
        return resources.getDrawable(id, null);
    }
}
