package com.netease.mpay.widget;

import android.content.Context;

import com.netease.mpay.Logger;

/**
 * The part's own settings for every game in the process: the app key its analytics go out
 * under, and its library tag.
 */
public class SdkConfig {
    /**
     * One per process, so the app key is shared by every game.
     */
    private static final SdkConfig INSTANCE = new SdkConfig();
    /**
     * Empty until setAppKey is called.
     */
    private String appKey = "";

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** A user's step on a screen, for analytics: logged. */
    public void trackEvent(Context context, String key, String value) {
        // Logged as "track key=value".
        Logger.log("track " + key + "=" + value);
    }

    public void trackClick(Context context, String key) {
        Logger.log("track click " + key);
    }

    public String getLibTag() {
        return "mpay";
    }

    /** A login page shows: it is the page the tracker names. */
    public void onPageShown(android.app.Activity activity, String pageName) {
        com.netease.mpay.Logger.log("page shown: " + pageName);
    }

    /** The tracker's name of a login channel. */
    public static String getChannelTag(int channel) {
        // E.g. channel 3 gives "channel_3".
        return "channel_" + channel;
    }

    /** Names a channel's entry for the tracker. */
    public void setTag(android.view.View view, String tag) {
        // Replaces any tag the view already has.
        view.setTag(tag);
    }

    /** Names the entries of a channel list for the tracker. */
    public void setTags(android.view.View list, java.util.ArrayList<String> tags) {
        // The whole list becomes the view's tag.
        list.setTag(tags);
    }
}
