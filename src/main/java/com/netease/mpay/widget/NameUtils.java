/*
 * Static text helpers: one-line Base64, whole-text regex checks, and the app label, device model
 * and screen size as strings.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

/**
 * Text helpers: Base64 for the wire, patterns, and the device's name and screen.
 */
public class NameUtils {
    public static String encodeToString(byte[] data) {
        // NO_WRAP keeps the Base64 output on one line, with no line breaks inside it.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static boolean matches(String regex, String text) {
        // Pattern.matches needs the whole text to match the regex, not just a part of it; a null
        // text gives false.
        return text != null && Pattern.matches(regex, text);
    }

    /** The game's name: its application label. */
    public static String getGameName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getDeviceName(Context context) {
        // The context is unused; the name comes from the build constants alone.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width then height in pixels, e.g. a 1080 by 2340 display gives 1080*2340.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
