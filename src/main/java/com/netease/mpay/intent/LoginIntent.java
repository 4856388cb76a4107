package com.netease.mpay.intent;

import android.content.Intent;

/**
 * The login's data with a number the caller already knows (a mobile hint, and the account it
 * names), as the one-pass screen is opened with.
 */
public class LoginIntent extends LoginIntentData {
    public final String mobile;
    public final String account;

    public LoginIntent(Intent intent) {
        super(intent);
        // Both are null when the caller gave none.
        mobile = intent.getStringExtra("mobile");
        account = intent.getStringExtra("account");
    }
}
