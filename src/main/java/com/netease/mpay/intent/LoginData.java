package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.auth.LoginFlow;

/**
 * What a sign-in screen that the login screen opens is given: the login screen's own data, read
 * in the form the login tasks take it (the game, then the device's login params).
 */
public class LoginData extends LoginIntentData {
    public LoginData(Intent intent) {
        super(intent);
    }

    /**
     * This is the game id, which the login tasks take first.
     */
    public String getLoginParams() {
        return getGameId();
    }

    public LoginFlow.LoginParams getExtraParams() {
        // A new, empty LoginParams on each call.
        return getDeviceData();
    }

    /** The sign-in's answer goes back to the screen that opened it. */
    public void returnResult(Activity activity, ActivityIntent result) {
        result.deliver(activity);
    }
}
