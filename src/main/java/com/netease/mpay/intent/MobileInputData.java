package com.netease.mpay.intent;

import android.content.Intent;

/**
 * What the number-entry screen of the second mobile channel (14) is opened with: the login
 * screen's data, a number to start with and the tip that the login gave.
 */
public class MobileInputData extends LoginData {
    /**
     * Null when the intent has no "mobile" extra.
     */
    public final String mobile;
    public final String tips;

    public MobileInputData(Intent intent) {
        super(intent);
        mobile = intent.getStringExtra("mobile");
        // tipMessage is set by super(intent), so this assignment has to come after it.
        tips = tipMessage;
    }

    /** The login's own data, which the mobile screens are opened with. */
    public LoginIntentData getLoginConfig() {
        // Returns this same object: the data is already the login's data, so nothing is copied.
        return this;
    }
}
