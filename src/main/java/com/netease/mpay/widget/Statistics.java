/*
 * Logs clicks and login outcomes of the login screen through one shared instance; the contexts are
 * taken but unused.
 */
package com.netease.mpay.widget;

import android.content.Context;

import com.netease.mpay.Logger;

/**
 * Usage events of the login screen; logged, not sent.
 */
public class Statistics {
    private static final Statistics INSTANCE = new Statistics();

    public static Statistics getInstance() {
        return INSTANCE;
    }

    public void trackClick(Context context, String name) {
        Logger.log("click: " + name);
    }

    public static void reportLogin(Context context, String gameId, Integer channel, String result) {
        // A null channel is logged as the word null by the string concatenation.
        Logger.log("login " + gameId + " channel " + channel + ": " + result);
    }
}
