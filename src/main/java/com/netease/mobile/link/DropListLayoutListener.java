/*
 * On each global layout pass, reads the vertical window position of the adapter's list view. Only
 * when that position differs from the last one seen does it log the value and notify the adapter's
 * pending callback.
 */
package com.netease.mobile.link;

import android.view.ViewTreeObserver;

public final class DropListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BaseListAdapter owner;
    /**
     * Starts at 0, so a list first laid out at window y 0 sends no notification; a first layout at
     * y 120 updates this to 120 and notifies.
     */
    public int lastY;


    public DropListLayoutListener(final BaseListAdapter owner) {
        this.owner = owner;
        this.lastY = 0;
    }

    @Override
    public final void onGlobalLayout() {
        final int[] loc = new int[2];
        owner.listView.getLocationInWindow(loc);
        if (loc[1] != lastY) {
            lastY = loc[1];
            Logger.logDebug("MobileLink", "DropListWindow locationYChanged: " + loc[1]);
            if (owner.pendingCallback != null) {
                owner.pendingCallback.onLocationYChanged();
            }
        }
    }
}
