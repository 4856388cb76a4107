package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.bridge.CloudGameBridge;
import com.netease.mpay.bridge.PluginLoginBridge;
import com.netease.mpay.bridge.douyin.DouYinProxy;
import com.netease.mpay.route.RouteManager;
import com.netease.mpay.intent.CheckStandIntentData;

/**
 * What the game calls: the set-up, the server's address, and the bridges the host's plug-in
 * framework talks to.
 */
public class MpayApi {
    private static final PluginLoginBridge pluginLoginBridge = new PluginLoginBridge();

    /** The game's set-up: its id, version and settings (see ActivityTracker.setup). */
    public static void init(Activity activity, String gameId, String gameVersion, MpayConfig config) {
        ActivityTracker.getInstance().setup(activity, gameId, gameVersion, config);
        MpayConfig set = ActivityTracker.getInstance().getConfig();
        DouYinProxy.getInst().init(activity, gameId, set.appKey, set);
    }

    public static void setServerAddress(String url) {
        ServerAddress.setServerAddress(url);
    }

    /**
     * The game's pay: the checkout of its order (made by its server) for the logged-in user; the
     * callback gets the pay's end.
     */
    public static void pay(Activity activity, String gameId, User user, String orderId, PayCallback callback) {
        ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.DefaultPayActivity,
                new CheckStandIntentData(gameId, user.uid, user.token, user.nickname, orderId, callback),
                new ActivityLauncher.LaunchOptions(true), null);
    }

    /** The bridge the host registers its login and pay executors with. */
    public static PluginLoginBridge getPluginLoginBridge() {
        return pluginLoginBridge;
    }

    /** The bridge to the host's cloud-game service of the given class (none: the default). */
    public static CloudGameBridge getCloudGameBridge(String className) {
        return new CloudGameBridge(className);
    }

    /** The game's callback for the logins that a deep link starts (MpayRouteActivity). */
    public static void setRouteLoginCallback(BackgroundAuthenticationCallback callback) {
        RouteManager.getInstance().setLoginCallback(callback);
    }
}
