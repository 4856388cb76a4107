package com.netease.mpay.intent;

import android.content.Intent;

import java.util.UUID;

/**
 * The companion app's sign-in: the login screen's data and the code handed out to the app, made
 * here when the screen first opens and kept in its intent.
 */
public class DaShenLoginData extends LoginData {
    public final String authCode;

    public DaShenLoginData(Intent intent) {
        super(intent);
        // Stored back in the intent so a recreated screen reads the same code. It is 32 hex
        // characters: the UUID with its four dashes removed.
        if (intent.getStringExtra("auth_code") == null) {
            intent.putExtra("auth_code", UUID.randomUUID().toString().replace("-", ""));
        }
        authCode = intent.getStringExtra("auth_code");
    }
}
