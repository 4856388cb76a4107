package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

/**
 * The carrier's one-pass check of the device's own number. The carrier SDK is not part of this
 * build, so no number is found and the user is told to take another login.
 */
public class OnePassHelper {
    public interface Listener {
        void onResult(boolean realnameRequired, String mobile, String areaCode);
    }

    private final Listener listener;

    public OnePassHelper(Activity activity, String gameId, int channel, Listener listener) {
        this.listener = listener;
    }

    public static boolean isSupported(Context context, String gameId) {
        return false;
    }

    public void prefetch(boolean force, boolean silent) {
        listener.onResult(false, null, null);
    }
}
