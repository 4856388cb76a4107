/*
 * Copies process-wide SDK configuration held in static fields of GlobalConfig and ServerAddress
 * into an Activity's saved-state Bundle and back, so it survives the process being recreated.
 * saveState writes a marker plus the values. hasSavedState checks for that marker. restoreState
 * writes the values back and rebuilds the login channel settings.
 */
package com.netease.mpay;

import android.app.Activity;
import android.os.Bundle;

public class StateBundleHelper {
    public static void saveState(Bundle outState) {
        // "consts0" marks the bundle as carrying saved SDK state
        outState.putBoolean("consts0", true);
        outState.putBoolean("consts1", GlobalConfig.flagC);
        outState.putBoolean("consts2", GlobalConfig.flagH);
        outState.putString("consts3", GlobalConfig.secretKey);
        outState.putInt("const4",GlobalConfig.getServerMode());
        outState.putString("const6", ServerAddress.PRODUCTION_API_PREFIX);
        outState.putString("const7", ServerAddress.queueServerUrl);
        outState.putString("const8", ServerAddress.mpsdkApiPrefix);
        outState.putString("const9", ServerAddress.mpsdkQueueUrl);
        // -1 stands for no channel settings, and restoreState skips rebuilding settings when it
        // reads that value.
        int login_channel = GlobalConfig.settings == null ? -1 :
                GlobalConfig.settings.getChannelId();
        outState.putInt("consts10", login_channel);
    }

    /**
     * Missing flags fall back to false and server mode to 0. Returns true for any non-null bundle,
     * even one saved without the marker, so use hasSavedState to tell.
     */
    public static boolean restoreState(Activity am, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return false;
        }
        GlobalConfig.flagC = savedInstanceState.getBoolean("consts1", false);
        GlobalConfig.flagH = savedInstanceState.getBoolean("consts2", false);
        String secret_key = savedInstanceState.getString("consts3");
        // An absent key keeps the current in-memory secret key instead of overwriting it with
        // null.
        GlobalConfig.secretKey = (null == secret_key) ? GlobalConfig.secretKey : secret_key;
        GlobalConfig.setServerMode(savedInstanceState.getInt("const4",0));
        // Unlike the secret key, these addresses become null when their keys are missing from the
        // bundle.
        ServerAddress.PRODUCTION_API_PREFIX = savedInstanceState.getString("const6");
        ServerAddress.queueServerUrl = savedInstanceState.getString("const7");
        ServerAddress.mpsdkApiPrefix = savedInstanceState.getString("const8");
        ServerAddress.mpsdkQueueUrl = savedInstanceState.getString("const9");
        int login_channel = savedInstanceState.getInt("consts10", -1);
        if (-1 != login_channel) {
            // Settings are recreated from the saved channel id and initialised with the activity
            // before use; with -1 the existing settings are left as they are.
            GlobalConfig.settings = ChannelFactory.create(login_channel);
            GlobalConfig.settings.init(am);
        }
        return true;
    }

    public static boolean hasSavedState(Bundle savedInstanceState) {
        // Only a bundle written by saveState carries the marker; a null bundle or an unrelated one
        // returns false.
        return savedInstanceState != null && savedInstanceState.getBoolean("consts0", false);
    }
}
