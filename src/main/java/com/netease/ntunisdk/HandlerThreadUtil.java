package com.netease.ntunisdk;

import android.os.HandlerThread;

/** One started worker thread that the plug-ins share for work off the caller's thread. */
public class HandlerThreadUtil {
    private static HandlerThread sWorkerThread;

    public static synchronized HandlerThread getWorkerThread() {
        // A thread that has quit or died is replaced by a new, started one. The lock makes
        // concurrent callers get the same thread.
        if (sWorkerThread == null || !sWorkerThread.isAlive()) {
            sWorkerThread = new HandlerThread("unisdk-worker");
            sWorkerThread.start();
        }
        return sWorkerThread;
    }
}
