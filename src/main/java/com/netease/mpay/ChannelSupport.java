package com.netease.mpay;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What this device and game support.
 */
public class ChannelSupport {
    public static boolean isLandscapeConfig(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
