/*
 * Picks one notch helper for the device and pads views so their content clears the notch.
 * getInstance chooses the helper once by asking each candidate in order whether it applies.
 * applyPadding measures the notch through the cached getNotchHeight and pads the chosen sides of
 * each view. Subclasses supply detection, measurement, full-screen setup and their own padding.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

public abstract class NotchScreen {
    public static NotchScreen instance;

    /**
     * -1 means the height has not been measured yet.
     */
    public int cachedHeight = -1;

    /**
     * If there is a notch, pads the given views by the notch height.
     * @param cutouts views and the sides to pad
     */
    public final void applyPadding(Context context, Window window, CutoutInfo[] cutouts){
        int notchHeight = getNotchHeight(context, window);
        // A height of zero or less leaves every view untouched.
        if (notchHeight > 0) {
            for (int i = 0; i < cutouts.length; ++i) {
                final CutoutInfo cutout = cutouts[i];
                // Null entries and entries without a view are skipped. Top and bottom padding are
                // always kept as they are.
                if (cutout == null || cutout.view == null) {
                    continue;
                }

                // edge 1 pads the left side, 2 the right side, 3 both
                final int paddingLeft = (1 == cutout.edge || 3 == cutout.edge) ? notchHeight : cutout.view.getPaddingLeft();
                final int paddingTop = cutout.view.getPaddingTop();
                final int paddingRight = (2 == cutout.edge || 3 == cutout.edge) ? notchHeight : cutout.view.getPaddingRight();
                final int paddingBottom = cutout.view.getPaddingBottom();
                cutout.view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    public final int getNotchHeight(Context context, Window window){

        // Only a positive height stays cached; a result of 0 or -1 makes the next call measure
        // again.
        if (cachedHeight == -1 || cachedHeight <= 0) {
            cachedHeight = computeNotchHeight(context, window);
        }

        return cachedHeight;
    }

    /**
     * @param window the hosting window
     * @return Notch height
     */
    public abstract int computeNotchHeight(Context context, Window window);

    public abstract void applyFullScreen(Context context, Window window);

    public abstract void applyCutoutPadding(Context context, Window window, CutoutInfo[] cutouts);

    /**
     * @return true if this implementation applies to the device
     */
    public abstract boolean isSupported(Context context);

    /**
     * Synchronized, so concurrent first calls choose a single helper. The context is used only
     * while choosing.
     */
    public static synchronized NotchScreen getInstance(Context context) {
        if (instance == null) {
            // From API 26 the first helper in the listed order whose isSupported is true wins. If
            // none does, instance stays null and the next call tries again. Below 26,
            // DefaultCutoutHelper is always used.
            if (Build.VERSION.SDK_INT >= 26) {
                NotchScreen[] providers = new NotchScreen[]{
                        new DisplayCutoutHelper(),
                        new HuaweiCutoutHelper(),
                        new OppoCutoutHelper(),
                        new VivoCutoutHelper(),
                        new XiaomiCutoutHelper(),
                        new DefaultCutoutHelper()};
                for (NotchScreen p : providers) {
                    if (p.isSupported(context)) {
                        instance = p;
                        break;
                    }
                }
            } else {
                instance = new DefaultCutoutHelper();
            }
        }

        return instance;
    }

    /**
     * Pairs a view with the edge code that applyPadding reads.
     */
    public static final class CutoutInfo {
        public int edge;
        public View view;

        public CutoutInfo(View view, int edge) {
            this.view = view;
            this.edge = edge;
        }
    }
}
