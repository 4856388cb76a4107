package com.netease.mpay.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the action bar out around the status bar: by default the status bar shows above the page;
 * in an immersive landscape page each target is padded clear of it.
 */
public class StatusBarHelper {
    private final int statusBarHeight;

    /** A view to pad: on its start side (start) or its top (not start); side 1 home, 2 menu, 3 content. */
    public static class Target {
        final View view;
        final boolean start;

        public Target(View view, boolean start, int side) {
            this.view = view;
            this.start = start;
        }
    }

    private StatusBarHelper(Activity activity) {
        // The platform's dimension is looked up by name; when it is missing the height is 0 and
        // padding stays as it was.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static StatusBarHelper get(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public void applyDefault(Activity activity, Window window) {
        // Without the translucent flag the page starts below the status bar instead of under it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);
    }

    public void apply(Activity activity, Window window, Target[] targets) {
        for (Target target : targets) {
            // A target without a view is skipped.
            if (target.view == null) {
                continue;
            }
            View v = target.view;
            if (target.start) {
                // Padding is added to what the view already has, so applying twice pads twice.
                v.setPadding(v.getPaddingLeft() + statusBarHeight, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
            } else {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + statusBarHeight, v.getPaddingRight(), v.getPaddingBottom());
            }
        }
    }
}
