package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * What the registration screen is opened with: the login's data and the caller's mode ("2":
 * registration by mobile), if any.
 */
public class RegistrationIntent extends LoginIntentData {
    public final String mode;

    public RegistrationIntent(Intent intent) {
        super(intent);
        // Null when the caller gave no mode. It is written back beside the login's keys.
        mode = intent.getStringExtra("mode");
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = super.toBundle();
        b.putString("mode", mode);
        return b;
    }
}
