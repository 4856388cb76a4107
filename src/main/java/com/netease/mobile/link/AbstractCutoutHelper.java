/*
 * Base for notch helpers that act at once on the window. Both overrides are final and synchronous,
 * so a subclass such as HuaweiCutoutHelper only supplies detection and the notch height.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public abstract class AbstractCutoutHelper extends NotchScreen {
    @Override
    public final void applyFullScreen(final Context context, final Window window) {
        if (getNotchHeight(context, window) > 0) {
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            // -1025 is the complement of 0x400 (FLAG_FULLSCREEN), so only that bit is cleared and
            // every other flag is kept.
            layoutParams.flags &= -1025;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public final void applyCutoutPadding(final Context context, final Window window, final CutoutInfo[] styles) {
        applyPadding(context, window, styles);
    }
}
