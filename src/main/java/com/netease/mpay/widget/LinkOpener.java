package com.netease.mpay.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.mpay.Logger;

/**
 * Opens a link in the app that views it; false when there is no activity, no link or no such app.
 */
public class LinkOpener {
    public static boolean open(Activity activity, String url) {
        // No activity or empty link gives false before any intent is built.
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Uri.parse does not validate, so bad text and a missing viewer both end in the catch.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }
}
