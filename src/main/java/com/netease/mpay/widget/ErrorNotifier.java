package com.netease.mpay.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.netease.mpay.Logger;

/**
 * Notes the error code of the last failed call of the game's, for the error report.
 */
public class ErrorNotifier {
    /**
     * Static: shared by every screen; the last code wins until reset.
     */
    private static int lastError;
    private final Activity activity;

    public ErrorNotifier(Activity activity) {
        this.activity = activity;
    }

    /** The error's text in a dialog over the screen. */
    public void show(String message) {
        // The OK button only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A screen's try starts: its report counts from here. */
    public static void markStart() {
        // Same clock as start(): calling either restarts the timing of both.
        LoginMonitor.start();
    }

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

    /** A screen's sign-in starts: its outcome is timed from here. */
    public static void start() {
        LoginMonitor.start();
    }

    public static void notifyResult(int result, int code) {
        // Same as report.
        report(result, code);
    }

    public static void reset() {
        // 0 means no error recorded.
        lastError = 0;
    }
}
