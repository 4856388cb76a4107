/*
 * Builds the client config request and turns its JSON reply into a ConfigResponse. getParams sends
 * the stored country-code hash when there is one. parseBody fills the mode and flags and handles
 * the country-code list: it stores a fresh list and hash in DefaultConfigProvider, or reads the
 * stored pair back when the reply has none. An optional yd_config object yields carrier entries
 * keyed by their own key.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 全局配置请求，从服务端拉取验证类型、国家区号、运营商等配置，国家区号缺失时回退到本地缓存 */
public final class ConfigRequest extends ApiRequest {

    public final String countryCodesHash;

    public ConfigRequest(String hash) {
        super(0, "/api/bind_mobile/v3/client/config");
        countryCodesHash = hash;
    }

    @Override
    public final ArrayList<NameValuePair> getParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // An empty or null hash adds no parameter, so the request goes out with an empty parameter
        // list.
        if (!TextUtils.isEmpty(countryCodesHash)) {
            params.add(new KeyValue("country_codes_hash", countryCodesHash));
        }
        return params;
    }

    @Override
    public final Object parseBody(JSONObject body) {
        ConfigResponse config = new ConfigResponse();
        body.optInt("code");
        body.optString("msg");
        config.status = body.optInt("use_yd_sdk");
        // A reply without verify_type yields mode 1, and RouteFactory treats mode 2 specially.
        config.mode = body.optInt("verify_type", 1);
        // Only the exact value 1 turns these flags on; 0, a missing key or any other number leaves
        // them false.
        config.guideEnabled = body.optInt("role_upgrade") == 1;
        config.guideVisible = body.optInt("allow_oversea") == 1;
        config.guides = new ArrayList<>();
        JSONObject countryCodeConfig = body.optJSONObject("country_codes");
        if (countryCodeConfig != null) {
            JSONArray data = countryCodeConfig.optJSONArray("list");
            ConfigResponse.parseGuides(data, config.guides);
            config.guideSwitchText = countryCodeConfig.optString("hash");
            // The hash and the raw list are stored together so that the else branch can rebuild
            // the same list later. A missing list is stored as an empty string.
            new DefaultConfigProvider().put("country_codes_hash_key", config.guideSwitchText);
            new DefaultConfigProvider().put("country_codes_key", data != null ? data.toString() : "");
        } else {
            try {
                config.guideSwitchText = new DefaultConfigProvider().get("country_codes_hash_key");
                ConfigResponse.parseGuides(new JSONArray(new DefaultConfigProvider()
                        .get("country_codes_key")), config.guides);
            } catch (JSONException e) {
                config.guideSwitchText = null;
                // Both fields become null rather than empty, so callers must cope with null guides
                // and guideSwitchText when the stored list cannot be parsed.
                config.guides = null;
                Logger.logThrowable(e);
            }
        }
        JSONObject ydBody = body.optJSONObject("yd_config");
        if (ydBody != null) {
            config.guideLinks = new HashMap<>();
            // An entry is added only when parseGuideEntry returns one. Without yd_config,
            // guideLinks is left as ConfigResponse set it.
            ConfigResponse.GuideEntry telecom = config.parseGuideEntry("china_telecom", ydBody);
            if (telecom != null) {
                config.guideLinks.put(telecom.key, telecom);
            }
            ConfigResponse.GuideEntry northern = config.parseGuideEntry("china_mobile", ydBody);
            if (northern != null) {
                config.guideLinks.put(northern.key, northern);
            }
            ConfigResponse.GuideEntry unicom = config.parseGuideEntry("china_unicom", ydBody);
            if (unicom != null) {
                config.guideLinks.put(unicom.key, unicom);
            }
        }
        return config;
    }
}
