package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mobile.link.relatelogin.CheckGuideCallback;

/**
 * The phone-link SDK as the game-SDK plug-in calls it: settings first (statics), then init with
 * the game's activity, then one call per flow.
 */
public final class MobileLink {
    /**
     * Scene codes for linkMobile. Any other value opens the plain link flow.
     */
    public static final int VERIFY = 1;
    public static final int UPDATE = 2;
    public static final int STATUS = 3;
    private static MobileLink instance;
    /**
     * Set by init. Until then, linkMobile reports an error and the login guide lets the user
     * through.
     */
    private Activity activity;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized MobileLink getInst() {
        if (instance == null) {
            instance = new MobileLink();
        }
        return instance;
    }

    /** The business id of the carrier one-pass service; empty turns one-pass off. */
    public static void enableOnePass(String businessId) {
        MobileLinkSession.getInstance().ydBusinessId = businessId;
    }

    public static void setSkin(String skin) {
        MobileLinkConfig.defaultChannel = skin;
    }

    /** The bind-mobile server, as a host without scheme: https:// is put in front. */
    public static void setMobileLinkHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            MobileLinkConfig.bindUrl = host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host;
        }
    }

    /** The hosts of the analytics SDK. Its stand-in here sends nothing, so they are only logged. */
    public static void setMCountHost(String logHost, String configHost, String dnsEntry, String dnsAddr, String dnsName) {
        Logger.logDebug("MobileLink", "mcount hosts: " + logHost + ", " + configHost + ", " + dnsEntry + ", " + dnsAddr + ", " + dnsName);
    }

    public static void updateSkin(Activity activity, String skin) {
        // The default skin changes first, so a later init uses the same skin.
        setSkin(skin);
        SkinManager.getInstance(activity).init(activity, skin);
    }

    /** Whether the loading indicator shows while requests run. */
    public static void setLoadingUIVisible(boolean visible) {
        // One switch sets both showProtocol and the progress visibility.
        MobileLinkConfig.showProtocol = visible;
        ProgressManager.getInstance().setVisible(visible);
    }

    public final void init(Activity activity, String gameId, String appChannel, String loginChannel) {
        this.activity = activity;
        MobileLinkSession session = MobileLinkSession.getInstance();
        // The application context is kept, so the session does not hold the activity.
        session.context = activity.getApplicationContext();
        session.gameId = gameId;
        session.appChannel = appChannel;
        session.loginChannel = loginChannel;
        MCountTracker tracker = MCountTracker.getInstance();
        tracker.appChannel = appChannel;
        tracker.initialized = true;
        // The skin loads with whatever setSkin chose before init, so setSkin must come first.
        SkinManager.getInstance(activity).init(activity, MobileLinkConfig.defaultChannel);
    }

    public final void setDebug(boolean debug) {
        MobileLinkSession.getInstance().webOption = debug;
        if (debug) {
            // Turning debug off leaves the log config as it was.
            Logger.config = new LogConfig(2);
        }
    }

    /** Opens the link screen for the game's scene (VERIFY, UPDATE, STATUS; anything else links). */
    public final void linkMobile(int scene, UserData user, Callback callback) {
        if (activity == null) {
            // Called before init: reports an unknown error with bind status 0 instead of opening
            // the screen.
            callback.onFinish(Callback.ERROR_UNKNOWN, 0);
            return;
        }
        MobileLinkSession.getInstance().updateUser(user);
        MobileLinkActivity.open(activity, toFlowScene(scene), callback);
    }

    static FlowScene toFlowScene(int scene) {
        switch (scene) {
            case VERIFY:
                return FlowScene.Verify;
            case UPDATE:
                return FlowScene.Update;
            case STATUS:
                return FlowScene.Status;
            default:
                return FlowScene.Link;
        }
    }

    /** The guide after login: success when the user may go on into the game. */
    public final void checkGuideInLogin(UserData user, final CheckGuideCallback callback) {
        if (activity == null) {
            // Before init there is no activity to open from, so the user goes on into the game.
            callback.onResult(true);
            return;
        }
        MobileLinkSession.getInstance().updateUser(user);
        MobileLinkActivity.open(activity, FlowScene.GuideInLogin, new Callback() {
            @Override
            public void onFinish(int status, int bindStatus) {
                // Only SUCCESS lets the user on. Cancel and every error count as false.
                callback.onResult(status == SUCCESS);
            }
        });
    }
}
