/*
 * Notch handling for API 28 and up, reading the cutout from the decor view's root window insets.
 * Those insets exist only once the view is attached. For that reason the fullscreen and padding
 * actions are wrapped in small Runnables and deferred with postWhenDecorReady unless a positive
 * height is already cached. Each task looks the height up through the inherited getNotchHeight and
 * applyPadding when it runs.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class DisplayCutoutHelper extends NotchScreen {
    public final class ApplyCutoutTask implements Runnable {
        public final Context context;
        public final Window window;
        public final CutoutInfo[] styles;

        public ApplyCutoutTask(final Context context, final Window window, final CutoutInfo[] styles) {
            this.context = context;
            this.window = window;
            this.styles = styles;
        }

        @Override
        public final void run() {
            applyPadding(context, window, styles);
        }
    }

    public final class ClearFullscreenTask implements Runnable {
        public final Context context;
        public final Window window;

        @Override
        public final void run() {
            final Context context = this.context;
            final Window window = this.window;
            if (getNotchHeight(context, window) > 0) {
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Clears only the 0x400 bit, and only when a notch is found at run time.
                layoutParams.flags &= -1025;
                window.setAttributes(layoutParams);
            }
        }

        public ClearFullscreenTask(final Context context, final Window window) {
            this.context = context;
            this.window = window;
        }
    }

    // Runs at once when the notch height is already known, otherwise once the decor view is laid out.
    public final void postWhenDecorReady(final Window window, final Runnable runnable) {
        // Both -1 and 0 defer, so a window cached as having no notch still posts its task.
        boolean decorReady = cachedHeight != -1 && cachedHeight > 0;
        if (decorReady) {
            runnable.run();
            return;
        }
        // With no window or decor view the task is dropped and never runs.
        View decorView = window != null ? window.getDecorView() : null;
        if (decorView != null) {
            decorView.post(runnable);
        }
    }

    @Override
    public final int computeNotchHeight(final Context context, final Window window) {
        int result = 0;
        try {
            final View decorView = window != null ? window.getDecorView() : null;
            if (decorView != null && Build.VERSION.SDK_INT >= 28) {
                // Null before the view is attached, which yields 0 below.
                final WindowInsets insets = decorView.getRootWindowInsets();
                final DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
                if (cutout != null) {
                    // Takes the largest of the top, left and right safe insets and ignores the
                    // bottom; in landscape with top 0 and left 80 the height is 80.
                    int top = cutout.getSafeInsetTop();
                    if (top < cutout.getSafeInsetLeft()) {
                        top = cutout.getSafeInsetLeft();
                    }
                    if (top < cutout.getSafeInsetRight()) {
                        top = cutout.getSafeInsetRight();
                    }
                    if (top > 0) {
                        result = top;
                    }
                }
            }
        } catch (final Throwable ignored) {
        }
        return result;
    }

    @Override
    public final void applyFullScreen(final Context context, final Window window) {
        postWhenDecorReady(window, new ClearFullscreenTask(context, window));
    }

    @Override
    public final void applyCutoutPadding(final Context context, final Window window, final CutoutInfo[] cutoutInfoArr) {
        postWhenDecorReady(window, new ApplyCutoutTask(context, window, cutoutInfoArr));
    }

    @Override
    public final boolean isSupported(final Context context) {
        // Checks the API level only, not whether the screen has a cutout.
        return Build.VERSION.SDK_INT >= 28;
    }
}
