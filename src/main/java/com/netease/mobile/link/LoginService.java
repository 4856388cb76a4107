package com.netease.mobile.link;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The host app as the server sees it: its package name and version.
 */
public final class LoginService {
    public String appName = "";
    public String appVersion = "";
    public LoginService(Context context) {
        // Without a context, both values stay empty strings and are never null.
        if (context != null) {
            appName = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(appName, 0);
                // A null versionName or a failed lookup leaves the version empty. The error is
                // only logged.
                appVersion = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }
}
