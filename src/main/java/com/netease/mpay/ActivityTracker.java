package com.netease.mpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Keeps the game's set-up (game id, version, config) and the activity in front, and runs a login
 * once the set-up is there.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Held weakly, so the tracked activity can still be collected once it is gone; getActivity
     * then returns null. Empty until the first track.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);
    private String gameId;
    private String gameVersion;
    private MpayConfig config;

    public interface LoginCallback {
        void onReady();
    }

    public interface FailureCallback {
        void onFailure(String message);
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public MpayConfig getConfig() {
        return config;
    }

    /** The game's set-up: its config decides the server line, debug log and login channel. */
    public void setup(Activity activity, String gameId, String gameVersion, MpayConfig config) {
        this.gameId = gameId;
        this.gameVersion = gameVersion;
        // A null config becomes a default one, so getConfig is never null after setup;
        // SdkEnvironment.isSupported relies on this.
        this.config = config == null ? new MpayConfig() : config;
        GlobalConfig.setServerMode(this.config.serverMode);
        GlobalConfig.debugEnabled = this.config.debug;
        GlobalConfig.secretKey = this.config.appKey;
        com.netease.mpay.widget.SdkConfig.getInstance().setAppKey(this.config.appKey);
        GlobalConfig.settings = ChannelFactory.create(this.config.loginChannel);
        // The channel settings are made first, so that init can read the activity's requested
        // orientation into them.
        GlobalConfig.settings.init(activity);
        track(activity, true);
    }

    /**
     * Sets the game up with what it hands in (an empty game id is refused through onFailure),
     * then runs the callback on the main thread; its caller hands no app key nor server address.
     */
    public void runWhenReady(Activity activity, String gameId, String gameVersion, MpayConfig config,
                             final LoginCallback callback, String appKey, String serverAddress,
                             final FailureCallback onFailure) {
        if (TextUtils.isEmpty(gameId)) {
            onFailure.onFailure(PluginHolder.getString(activity, R.string.netease_mpay__login_failed));
            return;
        }
        // A null config keeps the one from the earlier set-up; if there was none, setup makes a
        // default.
        setup(activity, gameId, gameVersion, config != null ? config : this.config);
        // Posted rather than called, so onReady runs after this method returns, even when called
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReady();
            }
        });
    }

    public boolean isRegistered() {
        // A collected activity and a finishing one both count as not registered.
        return current.get() != null && !current.get().isFinishing();
    }

    /** Notes the activity in front; a finishing one is let go. */
    public void track(Activity activity, boolean resumed) {
        // A finishing activity is never tracked. A pause or finish clears the slot only when it
        // holds that same activity, so a newer one in front stays.
        if (resumed && !activity.isFinishing()) {
            current = new WeakReference<>(activity);
        } else if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    public Activity getActivity() {
        return current.get();
    }
}
