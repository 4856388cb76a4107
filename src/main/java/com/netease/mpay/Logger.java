package com.netease.mpay;

import android.util.Log;

/**
 * The part's log: every line goes to the Android log under the tag "mpay"; a Throwable also logs
 * its stack.
 */
public class Logger {
    private static final String TAG = "mpay";

    public static void log(Object message, Object... more) {
        // String.valueOf makes a null message log as "null" instead of throwing; each extra
        // follows after one space.
        StringBuilder line = new StringBuilder(String.valueOf(message));
        for (Object o : more) {
            line.append(' ').append(o);
        }
        if (message instanceof Throwable) {
            // A Throwable as the first argument logs at warn level with its stack; anything else
            // logs at info.
            Log.w(TAG, line.toString(), (Throwable) message);
        } else {
            Log.i(TAG, line.toString());
        }
    }

    public static void debug(String message) {
        // Nothing is written before set-up, or when the game turned debug off.
        if (GlobalConfig.debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void error(Throwable e) {
        // valueOf turns a null message into "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    public static void printException(Throwable e) {
        error(e);
    }
}
