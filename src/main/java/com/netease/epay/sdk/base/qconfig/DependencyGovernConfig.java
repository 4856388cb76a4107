package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/** Remote config "dependencyGovern": whether the URS login protection is on (it hides account switching). */
public class DependencyGovernConfig implements IConfigFromJson {
    private boolean ursLoginProtected;

    /**
     * Without the key, or before the load, the protection reads as off.
     */
    public static DependencyGovernConfig query() {
        DependencyGovernConfig config = new DependencyGovernConfig();
        ConfigQuery.getInstance().queryCfg("dependencyGovern", config);
        return config;
    }

    public boolean ursLoginProtectedOpen() {
        return ursLoginProtected;
    }

    @Override
    public IConfigFromJson json(JSONObject jsonObj) {
        // An absent key gives false.
        ursLoginProtected = jsonObj.optBoolean("ursLoginProtected");
        return this;
    }
}
