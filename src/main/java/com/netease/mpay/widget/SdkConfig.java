package com.netease.mpay.widget;

/**
 * The part's own settings for every game in the process: the app key its analytics go out
 * under, and its library tag.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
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

    public String getLibTag() {
        return "mpay";
    }

    /** A login page shows: it is the page the tracker names. */
    public void onPageShown(android.app.Activity activity, String pageName) {
        com.netease.mpay.Logger.log("page shown: " + pageName);
    }
}
