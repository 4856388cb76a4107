package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/** The JSON a business hands another when it routes to it. */
public class ControllerJsonBuilder {
    /**
     * The result holds the single key payDemotion, set to the given flag.
     */
    public static JSONObject getPayDemotionJson(boolean isDemotion) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "payDemotion", isDemotion);
        return json;
    }
}
