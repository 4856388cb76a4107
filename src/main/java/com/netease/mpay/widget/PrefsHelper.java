package com.netease.mpay.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.ActivityTracker;

/**
 * The part's own preferences for the app (what the game last told it of its user and role).
 */
public class PrefsHelper {
    public static String getString(String key, String defaultValue) {
        if (ActivityTracker.getInstance().getActivity() == null) {
            return defaultValue;
        }
        SharedPreferences prefs = ActivityTracker.getInstance().getActivity()
                .getSharedPreferences("mpay_prefs", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
}
