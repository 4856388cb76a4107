package com.netease.mpay.intent;

import android.app.Activity;

/**
 * Closes a sign-in page: the whole login ends (the opener gets a close).
 */
public class CloseHelper {
    public void run(Activity activity) {
        // Delivers a RESULT_OK of type close and finishes the activity.
        new CloseResult().deliver(activity);
    }
}
