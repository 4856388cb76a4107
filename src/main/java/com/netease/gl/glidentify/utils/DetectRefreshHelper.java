/*
 * Coalesces detection codes for the callback inherited from NotifyHelper. cache keeps only the
 * newest code and posts flush on the main looper; flush stamps the time and dispatches the code.
 * clear cancels the post and drops the code.
 */
package com.netease.gl.glidentify.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Throttles detection codes: the newest cached code is handed on at most once per interval.
 */
public class DetectRefreshHelper extends NotifyHelper<Integer> {
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastNotify;
    private Integer pending;
    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            Integer code = pending;
            pending = null;
            if (code != null) {
                lastNotify = SystemClock.uptimeMillis();
                dispatch(code);
            }
        }
    };

    public DetectRefreshHelper(long interval) {
        this.interval = interval;
    }

    public void cache(int code) {
        // A non-null pending means flush is already posted, so the new code only replaces the
        // waiting one. E.g. with interval 500 and the last dispatch at 1000, a cache at 1200 posts
        // with a 300 ms delay.
        boolean scheduled = pending != null;
        pending = code;
        if (!scheduled) {
            long wait = lastNotify + interval - SystemClock.uptimeMillis();
            handler.postDelayed(flush, Math.max(0, wait));
        }
    }

    public void clear() {
        handler.removeCallbacks(flush);
        pending = null;
    }
}
