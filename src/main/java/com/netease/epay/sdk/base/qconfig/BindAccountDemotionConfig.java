/*
 * Fills a fresh object from the bindAccountDemotion entry of the configs ConfigQuery holds; with
 * no entry, tips stay off and the message null.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/** Remote config "bindAccountDemotion": an unbound account gets tips instead of the binding. */
public class BindAccountDemotionConfig implements IConfigFromJson {
    private boolean payDemotionTips;
    private String payDemotionTipsMsg;

    public static BindAccountDemotionConfig query() {
        BindAccountDemotionConfig config = new BindAccountDemotionConfig();
        // Each call reads the configs held at that moment, so a query before the fetch ends gets
        // the defaults.
        ConfigQuery.getInstance().queryCfg("bindAccountDemotion", config);
        return config;
    }

    public boolean isPayDemotionTips() {
        return payDemotionTips;
    }

    public String getPayDemotionTips() {
        return payDemotionTipsMsg;
    }

    @Override
    public IConfigFromJson json(JSONObject jsonObj) {
        payDemotionTips = jsonObj.optBoolean("payDemotionTips");
        // The null fallback keeps a missing message null rather than empty text.
        payDemotionTipsMsg = jsonObj.optString("payDemotionTipsMsg", null);
        return this;
    }
}
