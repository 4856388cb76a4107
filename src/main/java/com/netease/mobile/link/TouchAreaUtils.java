/*
 * Helpers for enlarging a view's touch target. enlargeTouchArea posts an ExpandTouchRunnable to
 * the parent, so the delegate is built from the hit rectangle when the parent's queue runs it.
 */
package com.netease.mobile.link;

import android.content.res.Resources;
import android.view.View;

import java.util.HashMap;

public final class TouchAreaUtils {

    public static final class HashCache {
        public static HashMap cache = new HashMap();
    }

    public static View enlargeTouchArea(final View view) {
        // 20 dp converted to pixels with rounding: at density 2.0 this is (int)(40 + 0.5) = 40,
        // and at 1.5 it is 30.
        final int value = (int) (20 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

        // A null view, or one without a parent, is returned unchanged.
        if (view != null && view.getParent() != null) {
            final View parent = (View) view.getParent();
            final ExpandTouchRunnable runnable = new ExpandTouchRunnable(
                view, value, value, value, value);

            parent.post(runnable);
        }

        return view;
    }
}
