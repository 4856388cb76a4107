/*
 * Treats null, empty or whitespace-only text as blank.
 */
package com.netease.mpay.view.widget;

import android.text.TextUtils;

/** Checks of typed text. */
public class InputUtils {
    public static boolean isBlank(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }
}
