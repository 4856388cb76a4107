/*
 * Enlarges a view's touchable area by installing a TouchDelegate on its parent, using the view's
 * hit rectangle grown by a separate margin on each side. It is a Runnable so it can be posted to a
 * message queue and run after construction.
 */
package com.netease.mobile.link;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class ExpandTouchRunnable implements Runnable {

    public final View view;
    public final int top;
    public final int bottom;
    public final int left;
    public final int right;

    public ExpandTouchRunnable(final View view, final int top, final int bottom, final int left, final int right) {
        this.view = view;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public final void run() {
        final Rect bounds = new Rect();
        view.setEnabled(true);
        view.getHitRect(bounds);
        // Top and left are subtracted and bottom and right added, so positive margins grow the
        // rectangle outward; a hit rect (10,10,50,50) with all margins 20 becomes (-10,-10,70,70).
        bounds.top -= top;
        bounds.bottom += bottom;
        bounds.left -= left;
        bounds.right += right;
        final TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
            view.setTag(-60875, "1");
        }
    }
}
