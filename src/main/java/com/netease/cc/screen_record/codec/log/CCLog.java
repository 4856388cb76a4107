/*
 * Writes each message to logcat at debug, warning or error level and, while a path is set, appends
 * it to that file as one line with a millisecond timestamp. setLogPath and the file write share
 * the class lock.
 */
package com.netease.cc.screen_record.codec.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/** The recorder's log: to logcat, and to a file while one is set. */
public class CCLog {
    private static String sLogPath;

    public static synchronized void setLogPath(String path) {
        sLogPath = path;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        toFile("D", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        toFile("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        toFile("E", tag, msg);
    }

    private static synchronized void toFile(String level, String tag, String msg) {
        if (sLogPath == null) {
            return;
        }
        // The file is opened in append mode and closed for each line. An IOException is reported
        // only to logcat and is not thrown to the caller.
        try (FileWriter writer = new FileWriter(sLogPath, true)) {
            writer.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(tag, "log file " + sLogPath + ": " + e);
        }
    }
}
