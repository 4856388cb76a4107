package com.netease.mpay.storage.model;

/**
 * How a game's login inputs look (0 the default style), and the privacy policy its login pages
 * link to.
 */
public class GameConfig {
    public int inputStyle;
    public String privacyTitle;
    public String privacyUrl;

    /**
     * Returned as stored; null where the store had no value.
     */
    public String getPrivacyTitle() {
        return privacyTitle;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
