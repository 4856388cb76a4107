/*
 * Writes every message at debug level under the single tag epaysdk.
 */
package com.netease.epay.sdk.base.util;

import android.util.Log;

/** The SDK's log. */
public class LogUtil {
    public static void d(String msg) {
        Log.d("epaysdk", msg);
    }
}
