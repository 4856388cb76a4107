/*
 * Checks a boolean flag in the host application's manifest meta-data.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    /** A "lite" host app (meta-data epay_lite_target) runs without the security library. */
    public static boolean isLiteTargetApp(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("epay_lite_target");
        } catch (Exception e) {
            // A failed lookup answers false, and so do a missing meta-data block or a missing
            // flag, since getBoolean defaults to false.
            return false;
        }
    }
}
