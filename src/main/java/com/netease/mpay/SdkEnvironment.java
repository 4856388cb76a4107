package com.netease.mpay;

import android.content.Context;

/**
 * Whether this part can run here: the game has set it up (MpayApi.init).
 */
public class SdkEnvironment {
    public static boolean isSupported(Context context) {
        // setup always leaves a config, so this is true from the first set-up on; the context is
        // not read.
        return ActivityTracker.getInstance().getConfig() != null;
    }
}
