package com.netease.mpay;

import android.app.Activity;

import com.netease.mpay.bridge.CloudGameBridge;
import com.netease.mpay.bridge.PluginLoginBridge;
import com.netease.mpay.bridge.douyin.DouYinProxy;
import com.netease.mpay.intent.FinishCallback;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.MobileDisabledIntent;
import com.netease.mpay.intent.SetRealnameIntent;
import com.netease.mpay.intent.ScanIntentData;
import com.netease.mpay.route.RouteManager;
import com.netease.mpay.intent.CheckStandIntentData;
import com.netease.mpay.auth.LoginConfigRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.server.response.ChannelListResp;

/**
 * What the game calls: the set-up, the server's address, and the bridges the host's plug-in
 * framework talks to.
 */
public class MpayApi {
    /**
     * One bridge per process, so the executors the host registers serve every later call.
     */
    private static final PluginLoginBridge pluginLoginBridge = new PluginLoginBridge();

    /** The game's set-up: its id, version and settings (see ActivityTracker.setup). */
    public static void init(Activity activity, String gameId, String gameVersion, MpayConfig config) {
        ActivityTracker.getInstance().setup(activity, gameId, gameVersion, config);
        // Read back from the tracker, because setup turns a null config into a default one; the
        // proxy therefore never gets null.
        MpayConfig set = ActivityTracker.getInstance().getConfig();
        DouYinProxy.getInst().init(activity, gameId, set.appKey, set);
    }

    public static void setServerAddress(String url) {
        // Process-wide; it applies to requests made after this call.
        ServerAddress.setServerAddress(url);
    }

    /**
     * The game's pay: the checkout of its order (made by its server) for the logged-in user; the
     * callback gets the pay's end.
     */
    public static void pay(Activity activity, String gameId, User user, String orderId, PayCallback callback) {
        // user must not be null: its uid, token and nickname go with the order.
        ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.DefaultPayActivity,
                new CheckStandIntentData(gameId, user.uid, user.token, user.nickname, orderId, callback),
                new ActivityLauncher.LaunchOptions(true), null);
    }

    /**
     * The game's login: opens the login screen for the game set up by init; the screen's answer
     * goes to the callback. SWITCH_ACCOUNT logs the current account out first.
     */
    public static void login(final Activity activity, LoginIntentData.Mode mode, AuthenticationCallback callback) {
        // Null before init has run.
        final String gameId = ActivityTracker.getInstance().getGameId();
        // Built once and used on both paths, so the screen opens with the same data whether or not
        // the config request succeeded.
        final LoginIntentData data = new LoginIntentData(gameId, null, mode, callback);
        // The screen loads the login config this request keeps; without an answer it opens with the
        // config kept before.
        new LoginConfigRequest(activity, gameId, new RequestCallback<ChannelListResp>() {
            @Override
            public void onSuccess(ChannelListResp result) {
                ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ApiAuthLoginActivity, data, null, null);
            }

            @Override
            public void onFailure(RequestCallback.LoginError error, String message) {
                Logger.log("login config: " + message);
                // A failed request still opens the screen; only the message is logged.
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

    /** The game's callback for the logins that a deep link starts (MpayRouteActivity). */
    public static void setRouteLoginCallback(AuthenticationCallback callback) {
        // The route manager keeps the callback for later deep links, so it must be set before a
        // link arrives.
        RouteManager.getInstance().setLoginCallback(callback);
    }

    /**
     * The game's scan of a code (the text its camera read) by the user of the token (none: the
     * account logged in here): ScanCodeFlowActivity serves it as the game's options allow, and the
     * finish callback gets the result code.
     */
    public static void scan(Activity activity, String text, String token, ScanIntentData.Options options,
                            FinishCallback finishCallback, AuthenticationCallback authCallback) {
        ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ScanCodeFlowActivity,
                new ScanIntentData(new IntentData.CommonData(ActivityTracker.getInstance().getGameId(), "scan", null),
                        token, ScanIntentData.targetOf(text), null, options, finishCallback, authCallback), null, null);
    }

    /**
     * The game's real-name of the user (uid): SetRealnameActivity, with the tips it shows and
     * whether the user may close it; the callback gets 2 when the user is certified, 1 when not,
     * 999 without the user's account on this device.
     */
    public static void setRealname(Activity activity, String uid, boolean closeable, String tips, FinishCallback callback) {
        ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.SetRealnameActivity,
                new SetRealnameIntent(new IntentData.CommonData(ActivityTracker.getInstance().getGameId(), "realname", null),
                        uid, closeable, tips, callback), null, null);
    }

    /** The disabled-mobile page (MobileDisabledActivity) with the caller's extra. */
    public static void openMobileDisabledPage(Activity activity, String pageUrl, String extra, MobileDisabledIntent.Callback callback) {
        ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.MobileDisabledActivity,
                new MobileDisabledIntent(new IntentData.CommonData(ActivityTracker.getInstance().getGameId(), "mobile_disabled", null),
                        pageUrl, extra, callback), null, null);
    }
}
