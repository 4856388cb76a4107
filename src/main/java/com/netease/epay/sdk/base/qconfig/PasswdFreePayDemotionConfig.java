/*
 * Fills a fresh object from the passwdFreePayDemotion entry of the configs ConfigQuery holds; with
 * no entry the demotion stays off and its tips null.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/** Remote config "passwdFreePayDemotion": password-free pay is turned off, the cashier takes over. */
public class PasswdFreePayDemotionConfig implements IConfigFromJson {
    private boolean freePayDemotion;
    private String freePayDemotionTips;

    public static PasswdFreePayDemotionConfig query() {
        PasswdFreePayDemotionConfig config = new PasswdFreePayDemotionConfig();
        // A call made before the config fetch has finished finds no entry and returns the
        // defaults.
        ConfigQuery.getInstance().queryCfg("passwdFreePayDemotion", config);
        return config;
    }

    public boolean freePayDemotion() {
        return freePayDemotion;
    }

    public String getFreePayDemotionTips() {
        return freePayDemotionTips;
    }

    @Override
    public IConfigFromJson json(JSONObject jsonObj) {
        freePayDemotion = jsonObj.optBoolean("freePayDemotion");
        // The null fallback leaves absent tips as null, not an empty string.
        freePayDemotionTips = jsonObj.optString("freePayDemotionTips", null);
        return this;
    }
}
