/*
 * Reads a channel switch from this app's manifest meta-data, where the key is the prefix plus the
 * flag number; for example, flag 7 reads "netease_mpay_channel_7".
 */
package com.netease.mpay.server.response;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * A channel flag as the app configures it: meta-data "netease_mpay_channel_FLAG" in its manifest.
 */
public class ChannelConfig {
    public final boolean enabled;

    private ChannelConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public static ChannelConfig get(Context context, int flag) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // No meta-data, a missing key and a non-boolean value all give false, and so does a
            // failed lookup of the package.
            return new ChannelConfig(info.metaData != null && info.metaData.getBoolean("netease_mpay_channel_" + flag));
        } catch (PackageManager.NameNotFoundException e) {
            return new ChannelConfig(false);
        }
    }
}
