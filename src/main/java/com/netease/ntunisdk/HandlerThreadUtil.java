package com.netease.ntunisdk;

import android.os.HandlerThread;

/** One started worker thread that the plug-ins run their background work on. */
public class HandlerThreadUtil {
    private static HandlerThread workerThread;

    public static synchronized HandlerThread getWorkerThread() {
        if (workerThread == null) {
            workerThread = new HandlerThread("UniSdkWorker");
            workerThread.start();
        }
        return workerThread;
    }
}
