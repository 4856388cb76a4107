package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows a short message (an error or a hint) over the link screen; an empty message shows nothing. */
public final class ProgressOverlay {
    public static void show(Activity activity, String message) {
        if (TextUtils.isEmpty(message) || LinkUtils.isActivityDead(activity)) {
            return;
        }
        Logger.logDebug("MobileLink", "toast: " + message);
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
