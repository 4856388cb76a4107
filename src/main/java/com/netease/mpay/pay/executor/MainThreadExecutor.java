package com.netease.mpay.pay.executor;

import android.content.Context;
import android.os.Handler;

/**
 * Runs work on the main thread of the screen's app.
 */
public class MainThreadExecutor {
    private final Handler handler;

    public MainThreadExecutor(Context context) {
        // The context's main looper, so the posted work runs on the UI thread whichever thread
        // posts it.
        handler = new Handler(context.getMainLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
