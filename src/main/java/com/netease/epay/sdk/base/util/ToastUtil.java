/*
 * Shows a toast, short by default, and skips the call when the context is null or the message is
 * null or empty.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
