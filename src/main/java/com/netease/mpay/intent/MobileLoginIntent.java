package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.auth.LoginFlow;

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
    /** The number and the account it names, as the screen shows them. */
    public final Config config;
    public final String extraData;

    public static class Config {
        final String mobile;
        final String account;

        Config(String mobile, String account) {
            this.mobile = mobile;
            this.account = account;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAccount() {
            return account;
        }
    }

    public MobileLoginIntent(LoginIntentData launchData, String mobile, String areaCode, Scene scene, MobileCheckResp check) {
        this.launchData = launchData;
        this.mobile = mobile;
        this.areaCode = areaCode;
        this.scene = scene;
        this.check = check;
        // The account shown is the server's masked number, and it is null when there is no check.
        this.config = new Config(mobile, check == null ? null : check.maskNumber);
        // launchData must not be null, because it is read here and again in toBundle.
        this.extraData = launchData.tipMessage;
    }

    public MobileLoginIntent(Intent intent) {
        // A missing "scene" extra falls back to LOGIN, while an unknown name makes valueOf throw.
        // The check is always rebuilt from the intent, even when toBundle wrote none; in that case
        // mask_number is null and both flags read false.
        this(new LoginIntentData(intent), intent.getStringExtra("mobile"), intent.getStringExtra("area_code"),
                intent.hasExtra("scene") ? Scene.valueOf(intent.getStringExtra("scene")) : Scene.LOGIN, new MobileCheckResp(intent.getStringExtra("mask_number"),
                        intent.getBooleanExtra("registered", false), intent.getBooleanExtra("password_set", false)));
    }

    public String getGameId() {
        return launchData.getGameId();
    }

    /** What the flows of this screen send: the number, its area code and the user scope. */
    public MobileLoginIntent getClientConfig() {
        return this;
    }

    public LoginFlow.LoginParams getLoginOptions() {
        return launchData.getDeviceData();
    }

    /** The screen's answer goes back to the screen that opened it. */
    public void returnResult(Activity activity, ActivityIntent result) {
        result.deliver(activity);
    }

    @Override
    protected Bundle toBundle() {
        // Starts from the login's own bundle so the opened screen can rebuild launchData. A key of
        // the same name put below replaces the login's value.
        Bundle b = launchData.toBundle();
        b.putString("mobile", mobile);
        b.putString("area_code", areaCode);
        // scene must be non-null here, or name() throws; only the Intent constructor supplies a
        // default.
        b.putString("scene", scene.name());
        // The check's keys are written only when there is a check. Reading back still yields a
        // check, with false flags and a null mask.
        if (check != null) {
            b.putBoolean("registered", check.registered);
            b.putString("mask_number", check.maskNumber);
            b.putBoolean("password_set", check.passwordSet);
        }
        return b;
    }
}
