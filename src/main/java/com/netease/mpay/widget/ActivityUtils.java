package com.netease.mpay.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.ActivityTracker;

/**
 * Small helpers of the part's screens.
 */
public class ActivityUtils {
    /** A touch outside the text field that has the focus puts the keyboard away. */
    public static boolean shouldHideKeyboard(Activity activity, MotionEvent ev) {
        View focus = activity.getCurrentFocus();
        if (ev.getAction() != MotionEvent.ACTION_DOWN || !(focus instanceof EditText)) {
            return false;
        }
        Rect rect = new Rect();
        focus.getGlobalVisibleRect(rect);
        return !rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    /** A screen of the part closes: it is no longer the one in front. */
    public static void onActivityExit(Activity activity) {
        ActivityTracker.getInstance().track(activity, false);
    }

    /** The system shows the app in night mode. */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Opens the address in the browser (the app that views it). */
    public static void openUrl(Activity activity, String url) {
        LinkOpener.open(activity, url);
    }
}
