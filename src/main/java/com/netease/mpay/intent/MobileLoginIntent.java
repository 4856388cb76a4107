package com.netease.mpay.intent;

import android.os.Bundle;

import com.netease.mpay.server.response.MobileCheckResp;

/**
 * What the mobile login screen is opened with: the login's data, the number and what the server
 * said of it.
 */
public class MobileLoginIntent extends IntentData {
    public enum Scene {
        LOGIN, BIND
    }

    public final LoginIntentData launchData;
    public final String mobile;
    public final String areaCode;
    public final Scene scene;
    public final MobileCheckResp check;

    public MobileLoginIntent(LoginIntentData launchData, String mobile, String areaCode, Scene scene, MobileCheckResp check) {
        this.launchData = launchData;
        this.mobile = mobile;
        this.areaCode = areaCode;
        this.scene = scene;
        this.check = check;
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = launchData.toBundle();
        b.putString("mobile", mobile);
        b.putString("area_code", areaCode);
        b.putString("scene", scene.name());
        if (check != null) {
            b.putBoolean("registered", check.registered);
            b.putString("mask_number", check.maskNumber);
        }
        return b;
    }
}
