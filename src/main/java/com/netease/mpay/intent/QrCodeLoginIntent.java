package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * What the QR-code login screen is opened with: the login's data and what the code is for.
 */
public class QrCodeLoginIntent extends IntentData {
    public enum Mode {
        LOGIN, SCAN
    }

    public final LoginIntentData launchData;
    public final Mode mode;

    public QrCodeLoginIntent(LoginIntentData launchData, Mode mode) {
        this.launchData = launchData;
        // A null mode becomes LOGIN, so mode.name() in toBundle cannot throw.
        this.mode = mode == null ? Mode.LOGIN : mode;
    }

    public QrCodeLoginIntent(Intent intent) {
        // Here a missing "qrcode_mode" makes valueOf throw, as does an unknown name. Only the
        // first constructor has a default.
        this(new LoginIntentData(intent), Mode.valueOf(intent.getStringExtra("qrcode_mode")));
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = launchData.toBundle();
        b.putString("qrcode_mode", mode.name());
        return b;
    }
}
