package com.netease.mobile.link.relatelogin;

import org.json.JSONObject;

/**
 * Whether and how the user is guided to link a phone after login. guide_type: 1 forced,
 * 2 not forced (with a skip button after skip_time seconds), 3 the related-login switch page,
 * anything else no guide.
 */
public final class CheckGuideResp {
    public String guideText;
    public String guideSwitchText;
    public int guideType;
    public String id;
    public int loginType;
    public int skipTime;
    public long guideTimestamp;

    /**
     * Missing keys give empty strings and zero, so a missing guide_type counts as no guide.
     */
    public static CheckGuideResp parse(JSONObject json) {
        CheckGuideResp resp = new CheckGuideResp();
        resp.guideText = json.optString("guide_text");
        resp.guideSwitchText = json.optString("guide_switch_text");
        resp.guideType = json.optInt("guide_type");
        resp.id = json.optString("id");
        resp.loginType = json.optInt("login_type");
        resp.skipTime = json.optInt("skip_time");
        // Read as a long, since a timestamp may not fit in an int.
        resp.guideTimestamp = json.optLong("guide_timestamp");
        return resp;
    }

    public final boolean isForceGuide() {
        return guideType == 1;
    }

    public final boolean isNonForceGuide() {
        return guideType == 2;
    }

    public final boolean isGuideSwitch() {
        return guideType == 3;
    }

    public final boolean isNonGuide() {
        // Any type other than 1, 2 or 3, including 0, counts as no guide.
        return !isForceGuide() && !isNonForceGuide() && !isGuideSwitch();
    }
}
