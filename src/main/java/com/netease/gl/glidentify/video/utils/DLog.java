/*
 * Forwards to android.util.Log only after enableLog. The flag is a static that nothing resets, so
 * logging stays on for the rest of the process.
 */
package com.netease.gl.glidentify.video.utils;

import android.util.Log;

/**
 * The SDK's log: silent until enableLog().
 */
public class DLog {
    private static boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
