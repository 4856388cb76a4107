package com.netease.mpay.intent;

import android.content.Intent;

/**
 * What the captcha login screen is opened with: the login's data and the number whose login the
 * server challenged; the code goes to that number by SMS or voice call.
 */
public class CaptchaIntent extends MobileLoginIntent {
    public CaptchaIntent(LoginIntentData launchData, String mobile, String areaCode) {
        // The scene is always LOGIN, and no earlier check result is passed on.
        super(launchData, mobile, areaCode, Scene.LOGIN, null);
    }

    public CaptchaIntent(Intent intent) {
        super(intent);
    }
}
