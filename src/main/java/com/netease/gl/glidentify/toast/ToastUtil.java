/*
 * Short toasts that are skipped when no context is given.
 */
package com.netease.gl.glidentify.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // The resource id is resolved to its text, then shown through the string overload.
            showToast(context, context.getString(resId));
        }
    }
}
