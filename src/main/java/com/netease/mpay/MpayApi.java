package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.bridge.CloudGameBridge;
import com.netease.mpay.bridge.PluginLoginBridge;
import com.netease.mpay.auth.LoginConfigRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.server.response.LoginConfigResp;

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
    public static void login(final Activity activity, LoginIntentData.Mode mode, AuthenticationCallback callback) {
        final String gameId = ActivityTracker.getInstance().getGameId();
        final LoginIntentData data = new LoginIntentData(gameId, null, mode, callback);
        // The screen loads the login config this request keeps; without an answer it opens with the
        // config kept before.
        new LoginConfigRequest(activity, gameId, new RequestCallback<LoginConfigResp>() {
            @Override
            public void onSuccess(LoginConfigResp result) {
                ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ApiAuthLoginActivity, data, null, null);
            }

            @Override
            public void onFailure(RequestCallback.LoginError error, String message) {
                Logger.log("login config: " + message);
                ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ApiAuthLoginActivity, data, null, null);
            }
        }).execute();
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
