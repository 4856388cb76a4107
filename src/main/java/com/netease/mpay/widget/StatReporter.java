package com.netease.mpay.widget;

import android.content.Context;

import com.netease.mpay.Logger;

/**
 * Start and outcome events of a sign-in screen, by its key; logged, not sent.
 */
public class StatReporter {
    public static class Keys {
        public static final String MAUTH = "mauth_auth";
    }

    public static void reportStart(Context context, String key) {
        // Logged as the result "start" under the key.
        report(context, key, "start");
    }

    public static void report(Context context, String key, String result) {
        // Logged as "<key>: <result>".
        Logger.log(key + ": " + result);
    }
}
