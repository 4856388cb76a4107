package com.netease.mpay.app;

import android.content.Context;

/**
 * Who the app is to an outside app that it opens: the name the outside app answers to.
 */
public class AppSource {
    public static String getSource(Context context) {
        // The app's package name, which the outside app sees as the caller.
        return context.getPackageName();
    }
}
