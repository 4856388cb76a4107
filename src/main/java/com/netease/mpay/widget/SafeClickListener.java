package com.netease.mpay.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one click and ignores a second one within half a second.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private long lastClick;

    protected abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // 0 means never clicked. Uptime ignores wall-clock changes. Clicks at 1000, 1300 and 1500
        // ms run at 1000 and 1500.
        if (lastClick == 0 || now - lastClick >= INTERVAL_MS) {
            lastClick = now;
            onSafeClick(v);
        }
    }

    public View.OnClickListener build() {
        // Gives this same listener, with its timing.
        return this;
    }
}
