/*
 * Writes info and error logs under one fixed tag, prefixing each message with the caller's tag and
 * " => ". All output is dropped while the static debug flag is false.
 */
package com.netease.godlikeshare;

import android.util.Log;

public class GLLogUtil {
    private final static String LOG_TAG = "GLShareSdk";

    /**
     * Process-wide switch, off by default; setDebug changes it for every caller.
     */
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }
    public static void setDebug(boolean debug) {
        GLLogUtil.debug = debug;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(LOG_TAG, tag + " => " + msg);
        }
    }

    static void i(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.i(LOG_TAG, tag + " => " + msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(LOG_TAG, tag + " => " + msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.e(LOG_TAG, tag + " => " + msg, tr);
        }
    }
}
