/*
 * Logs the start and the result of a sign-in screen under its page name; nothing is sent, and the
 * context argument goes unused.
 */
package com.netease.mpay.widget;

import android.content.Context;

import com.netease.mpay.Logger;

/**
 * Names under which the screens are tracked.
 */
public class EventTracker {
    public static class Page {
        public static final String DOUYIN = "douyin_auth";
        public static final String DASHEN = "dashen_auth";
    }

    public static void trackAuthStart(Context context, String page) {
        Logger.log("track " + page + " auth start");
    }

    /**
     * The result text is logged as given, after the page name.
     */
    public static void trackAuthResult(Context context, String page, String result) {
        Logger.log("track " + page + " auth " + result);
    }
}
