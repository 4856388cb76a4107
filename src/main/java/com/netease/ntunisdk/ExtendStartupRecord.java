package com.netease.ntunisdk;

import android.os.Build;
import android.os.SystemClock;

import com.netease.ntunisdk.base.UniSdkUtils;

/**
 * The record of the game's last start: a cold start counts from the process start, a warm start
 * from the activity's restart, and the first resume after either ends it.
 */
public class ExtendStartupRecord {
    private static final String TAG = "ExtendStartupRecord";
    /**
     * From API 24 this is the process start. Older devices only have the time this class loads, so
     * a cold start reads shorter.
     */
    private static long startAt = Build.VERSION.SDK_INT >= 24
            ? android.os.Process.getStartElapsedRealtime() : SystemClock.elapsedRealtime();
    private static String type = "cold";
    private static String record = "";

    /** The start ends at this resume: the record is written anew; later resumes keep it. */
    public static synchronized void rewrite() {
        // -1 marks a start already recorded, so resumes return here until onRestart begins a new
        // one.
        if (startAt < 0) {
            return;
        }
        // For example, startAt 1000 and now 1850 give {"type":"cold","costMs":850}.
        record = "{\"type\":\"" + type + "\",\"costMs\":" + (SystemClock.elapsedRealtime() - startAt) + "}";
        startAt = -1;
        UniSdkUtils.i(TAG, "startup: " + record);
    }

    /** The activity comes back from the background: a warm start begins. */
    public static synchronized void onRestart() {
        startAt = SystemClock.elapsedRealtime();
        type = "warm";
    }
}
