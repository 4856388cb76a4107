package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/** Shows a short message (an error or a hint) over the link screen; an empty message shows nothing. */
public final class ProgressOverlay {
    public static void show(Activity activity, String message) {
        if (TextUtils.isEmpty(message) || LinkUtils.isActivityDead(activity)) {
            return;
        }
        Logger.logDebug("MobileLink", "toast: " + message);
        View view = activity.getLayoutInflater().inflate(R.layout.mobile_link__toast, null);
        ((TextView) view.findViewById(R.id.mobile_link__toast_text)).setText(message);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(view);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
