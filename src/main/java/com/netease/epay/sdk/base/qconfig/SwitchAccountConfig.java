package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/** Remote config "switchAccount": whether the cashier may switch to the user's last paying account by itself. */
public class SwitchAccountConfig implements IConfigFromJson {
    private boolean enableQuickSwitch;

    /**
     * Without the key, or before the load, quick switching is off.
     */
    public static SwitchAccountConfig query() {
        SwitchAccountConfig config = new SwitchAccountConfig();
        ConfigQuery.getInstance().queryCfg("switchAccount", config);
        return config;
    }

    public boolean isEnableQuickSwitch() {
        return enableQuickSwitch;
    }

    @Override
    public IConfigFromJson json(JSONObject jsonObj) {
        // An absent key gives false.
        enableQuickSwitch = jsonObj.optBoolean("enableQuickSwitch");
        return this;
    }
}
