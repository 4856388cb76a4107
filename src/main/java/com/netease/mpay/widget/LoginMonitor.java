package com.netease.mpay.widget;

import com.netease.mpay.Logger;

/**
 * Times a login from its start to its report, and logs each step.
 */
public class LoginMonitor {
    /**
     * One static clock; before start it is 0, so a report then counts from the epoch.
     */
    private static long started;

    public static void start() {
        started = System.currentTimeMillis();
    }

    public static void report(int status, int code) {
        Logger.log("login monitor: status " + status + " code " + code + " after " + (System.currentTimeMillis() - started) + " ms");
    }

    public static void finish(int status) {
        // Reports with code 0.
        report(status, 0);
    }
}
