package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.bridge.CloudGameBridge;
import com.netease.mpay.bridge.PluginLoginBridge;
import com.netease.mpay.intent.LoginIntentData;

/**
 * What the game calls: the set-up, the server's address, and the bridges the host's plug-in
 * framework talks to.
 */
public class MpayApi {
    private static final PluginLoginBridge pluginLoginBridge = new PluginLoginBridge();

    /** The game's set-up: its id, version and settings (see ActivityTracker.setup). */
    public static void init(Activity activity, String gameId, String gameVersion, MpayConfig config) {
        ActivityTracker.getInstance().setup(activity, gameId, gameVersion, config);
    }

    public static void setServerAddress(String url) {
        ServerAddress.setServerAddress(url);
    }

    /**
     * The game's login: opens the login screen for the game set up by init; the screen's answer
     * goes to the callback. SWITCH_ACCOUNT logs the current account out first.
     */
    public static void login(Activity activity, LoginIntentData.Mode mode, AuthenticationCallback callback) {
        ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ApiAuthLoginActivity,
                new LoginIntentData(ActivityTracker.getInstance().getGameId(), null, mode, callback), null, null);
    }

    /** The bridge the host registers its login and pay executors with. */
    public static PluginLoginBridge getPluginLoginBridge() {
        return pluginLoginBridge;
    }

    /** The bridge to the host's cloud-game service of the given class (none: the default). */
    public static CloudGameBridge getCloudGameBridge(String className) {
        return new CloudGameBridge(className);
    }
}
