/*
 * Level-gated wrapper over android.util.Log that prefixes each line with the level name, calling
 * method and thread name. logDebug and logThrowable check the level in config. printLog then picks
 * the Log call from the level it is given.
 */
package com.netease.mobile.link;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {
    /**
     * 5 is above WARN, so by default neither logDebug nor logThrowable prints anything.
     */
    public static LogConfig config = new LogConfig(5);

    /** The levels printLog takes. */
    public static final class Level {
        public static final int VERBOSE = 1;
        public static final int DEBUG = 2;
        public static final int INFO = 3;
        public static final int WARN = 4;
    }

    public static void logThrowable(final Throwable ex) {
        final StringWriter out = new StringWriter();
        ex.printStackTrace(new PrintWriter(out));
        out.flush();
        final String log = out.toString();
        // Gated as WARN, but printLog receives config.level, so with level 1 a stack trace prints
        // through Log.v.
        if (4 >= config.level) {
            printLog(config.level, "MobileLink", log);
        }
    }

    public static void printLog(final int internalLevel, final String tag, final String info) {
        String level = "";
        // A level outside 1 to 4 leaves the name empty, and the second switch then prints nothing.
        switch (internalLevel) {
            case 2:
                level = "DEBUG";
                break;
            
            default:
                break;

            case 4:
                level = "WARN";
                break;

            case 1:
                level = "VERBOSE";
                break;

            case 3:
                level = "INFO";
                break;
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 6 skips getStackTrace, printLog and the logging wrappers to reach the method that
        // logged; changing the call depth changes the name shown.
        // A shorter stack falls back to its outermost frame.
        final int callerIndex = Math.min(5 + 1, stackTrace.length - 1);
        // For example, "[DEBUG-onClick]-#main:hello" for a debug message from onClick on the main
        // thread.
        final String messageFormat = String.format("[%s-%s]-#%s:%s", level, stackTrace[callerIndex].getMethodName(), Thread.currentThread().getName(), info);
        switch (internalLevel) {
            case 2:
                Log.d(tag, messageFormat);
                break;
                
            default:
                break;

            case 4:
                Log.w(tag, messageFormat);
                break;

            case 1:
                Log.v(tag, messageFormat);
                break;

            case 3:
                Log.i(tag, messageFormat);
                break;
        }
    }

    public static void logDebug(final String tag, final String message) {
        // Prints only when config.level is DEBUG or VERBOSE, and then at config.level rather than
        // DEBUG.
        if (2 < config.level) {
            return;
        }
        printLog(config.level, tag, message);
    }
}
