package com.netease.mobile.link;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

/** Sets a skin's drawable as a view's background or as the background of its popup. */
public final class BackgroundHelper {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setPopupBackground(View view, Drawable drawable) {
        // Only these two views have a popup background; for any other view the call does nothing.
        if (view instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) view).setDropDownBackgroundDrawable(drawable);
        } else if (view instanceof Spinner) {
            ((Spinner) view).setPopupBackgroundDrawable(drawable);
        }
    }
}
