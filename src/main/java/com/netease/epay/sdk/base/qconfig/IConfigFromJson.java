package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/** A remote config: filled from its JSON by ConfigQuery. */
public interface IConfigFromJson {
    /**
     * ConfigQuery calls this only when the key's value is a JSON object; it returns the config
     * itself.
     */
    IConfigFromJson json(JSONObject jsonObj);
}
