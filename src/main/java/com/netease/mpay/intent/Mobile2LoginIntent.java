/*
 * Packs the login screen's data together with a mobile number, area code and scene into the extras
 * for the second mobile login screen. Of the server's check answer, only its registered flag
 * travels.
 */
package com.netease.mpay.intent;

import android.os.Bundle;

import com.netease.mpay.server.response.MobileCheck2Resp;

/** What the second mobile login screen is opened with. */
public class Mobile2LoginIntent extends IntentData {
    public final LoginIntentData launchData;
    public final String mobile;
    public final String areaCode;
    public final MobileLoginIntent.Scene scene;
    public final MobileCheck2Resp check;

    public Mobile2LoginIntent(LoginIntentData launchData, String mobile, String areaCode, MobileLoginIntent.Scene scene, MobileCheck2Resp check) {
        this.launchData = launchData;
        this.mobile = mobile;
        this.areaCode = areaCode;
        this.scene = scene;
        this.check = check;
    }

    @Override
    protected Bundle toBundle() {
        // Starting from launchData's bundle keeps the game, login type and callback id, so the
        // callback kept in IntentData can still be found.
        Bundle b = launchData.toBundle();
        b.putString("mobile", mobile);
        b.putString("area_code", areaCode);
        // scene must not be null, because name() is called on it.
        b.putString("scene", scene.name());
        b.putBoolean("registered", check != null && check.registered);
        return b;
    }
}
