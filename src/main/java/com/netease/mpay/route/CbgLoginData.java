package com.netease.mpay.route;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.mpay.Logger;

/**
 * The trading app's request for a login (deep link /mpsdk/login/cbg_evoke): its type, its request
 * code, the link the answer goes back to and the app's package.
 */
public class CbgLoginData {
    public final String type;
    public final String reqCode;
    public final String callbackUrl;
    public final String pkgName;

    public CbgLoginData(String type, String reqCode, String callbackUrl, String pkgName) {
        this.type = type;
        this.reqCode = reqCode;
        this.callbackUrl = callbackUrl;
        this.pkgName = pkgName;
    }

    /**
     * Every field is needed, the answer's link must have a scheme, and the asking app must be on
     * the device, since the answer goes back to it.
     */
    public boolean isValid(Context context) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(reqCode) || TextUtils.isEmpty(callbackUrl)
                || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(Uri.parse(callbackUrl).getScheme())) {
            return false;
        }
        try {
            // Flag 0 checks only that the package exists. On Android 11 and later, an app hidden
            // by package visibility also counts as not installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("CbgLoginData: app not installed: " + pkgName);
            return false;
        }
    }
}
