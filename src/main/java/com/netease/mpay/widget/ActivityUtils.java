package com.netease.mpay.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.ActivityTracker;
import com.netease.mpay.ChannelSupport;

/**
 * Small helpers of the part's screens.
 */
public class ActivityUtils {
    /** A touch outside the text field that has the focus puts the keyboard away. */
    public static boolean shouldHideKeyboard(Activity activity, MotionEvent ev) {
        View focus = activity.getCurrentFocus();
        // Only a fresh press counts, and only while an EditText holds focus; no focus fails the
        // instanceof test.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || !(focus instanceof EditText)) {
            return false;
        }
        Rect rect = new Rect();
        // The global rect and the raw coordinates are both in screen space, so they can be
        // compared; coordinates are truncated to int.
        focus.getGlobalVisibleRect(rect);
        return !rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    public static boolean isLandscape(Activity activity) {
        return ChannelSupport.isLandscapeConfig(activity);
    }

    /** A view whose layout params changed is laid out again. */
    public static void adjustLayout(View view) {
        view.requestLayout();
    }

    /** A screen of the part closes: it is no longer the one in front. */
    public static void onActivityExit(Activity activity) {
        ActivityTracker.getInstance().track(activity, false);
    }

    /** Shows a part of the layout kept hidden until needed, and gives it. */
    public static View inflate(Activity activity, View stub) {
        // A null stub gives null; a visible one stays visible.
        if (stub != null) {
            stub.setVisibility(View.VISIBLE);
        }
        return stub;
    }

    /** An action of a view (a field's IME action, a button). */
    public abstract static class ViewAction {
        protected abstract void onAction(View v);

        /**
         * Callers use run; subclasses implement onAction.
         */
        public void run(View v) {
            onAction(v);
        }
    }

    public static boolean isFinishing(Activity activity) {
        // A null activity counts as finishing, so callers skip work on it.
        return activity == null || activity.isFinishing();
    }

    /** A colour of the part's resources. */
    public static int getColor(Activity activity, int colorId, boolean fromPlugin) {
        return activity.getResources().getColor(colorId);
    }

    public static void setText(Activity activity, TextView view, String text) {
        view.setText(text);
    }

    /** A tappable image dims while it is pressed. */
    public static void applyStyle(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            // Alpha 0.6 on press, 1 on release or cancel, unchanged on moves; false lets the touch
            // still reach the click listener.
            v.setAlpha(action == MotionEvent.ACTION_DOWN ? 0.6f : action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 1f : v.getAlpha());
            return false;
        });
    }

    /** Sets the view's background drawable. */
    public static void setBackground(Activity activity, View view, int drawableId, boolean fromPlugin) {
        view.setBackgroundResource(drawableId);
    }

    /** The system shows the app in night mode. */
    public static boolean isNightMode(Context context) {
        // Only the night bits are compared; undefined night mode counts as day.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Opens the address in the browser (the app that views it). */
    public static void openUrl(Activity activity, String url) {
        // The result is dropped: when no app can view the link, nothing happens.
        LinkOpener.open(activity, url);
    }
}
