/*
 * Persists a first-launch flag under is_first_open in the nm_app_prefs preferences, treating a
 * missing value as a first open. A null context makes writes do nothing and reads return false,
 * through the shared null check in getPreferences.
 */
package com.netease.mpay.bridge.douyin;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstOpenPrefs {

    public static void setFirstOpen(Context context, boolean isFirstOpen) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_first_open", isFirstOpen);
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 是否第一次拉起app
     * @return 未记录时返回true，context为空时返回false
     */
    public static boolean isFirstOpen(Context context) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("is_first_open", true);
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(
                "nm_app_prefs",
                Context.MODE_PRIVATE);
        return prefs;
    }

}
