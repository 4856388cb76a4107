package com.netease.mpay.server.response;

import org.json.JSONObject;

/** Whether a mobile number has an account, and the number as it may be shown. */
public class MobileCheckResp extends BaseResp2 {
    public final String maskNumber;
    public final boolean registered;
    public final boolean passwordSet;

    public MobileCheckResp(String maskNumber, boolean registered, boolean passwordSet) {
        this.maskNumber = maskNumber;
        this.registered = registered;
        this.passwordSet = passwordSet;
    }

    public static MobileCheckResp parse(JSONObject json) {
        // Missing keys give an empty mask_number and false flags, so an empty answer reads as an
        // unregistered number with no password set.
        return new MobileCheckResp(json.optString("mask_number"), json.optBoolean("registered"), json.optBoolean("password_set"));
    }
}
