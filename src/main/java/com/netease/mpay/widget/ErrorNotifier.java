package com.netease.mpay.widget;

import com.netease.mpay.Logger;

/**
 * Notes the error code of the last failed call of the game's, for the error report.
 */
public class ErrorNotifier {
    private static int lastError;

    public static void notifyError(int code) {
        lastError = code;
        Logger.log("error " + code);
    }

    public static int getLastError() {
        return lastError;
    }

    /** A screen's outcome (0 success, 1 failure), counted with the login screen's. */
    public static void report(int result, int code) {
        LoginMonitor.report(result, code);
    }
}
