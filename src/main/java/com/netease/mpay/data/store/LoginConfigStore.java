/*
 * Builds a LoginConfig from the app's private preferences file "mpay_login_config", reading only
 * its nickname and mobile.
 */
package com.netease.mpay.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.data.model.LoginConfig;

/**
 * Keeps the LoginConfig in the app's preferences.
 */
public class LoginConfigStore {
    private final SharedPreferences prefs;

    public LoginConfigStore(Context context) {
        prefs = context.getSharedPreferences("mpay_login_config", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new LoginConfig, and a key that was never written leaves its field null.
     */
    public LoginConfig load() {
        LoginConfig config = new LoginConfig();
        config.nickname = prefs.getString("nickname", null);
        config.mobile = prefs.getString("mobile", null);
        return config;
    }
}
