package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.server.response.QrCodeInfo;

/**
 * What the screen that confirms a QR login (ScanCodeLoginActivity) is opened with: the game, the
 * game's login data and the scanned code.
 */
public class ScanCodeLoginIntent extends IntentData {
    public final CommonData common;
    public final String loginData;
    public final QrCodeInfo qrCodeInfo;

    public ScanCodeLoginIntent(CommonData common, String loginData, QrCodeInfo qrCodeInfo) {
        this.common = common;
        this.loginData = loginData;
        this.qrCodeInfo = qrCodeInfo;
    }

    public ScanCodeLoginIntent(Intent intent) {
        // Missing extras read as an empty bundle, so loginData comes out null.
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        common = new CommonData(b);
        loginData = b.getString("login_data");
        qrCodeInfo = QrCodeInfo.read(b);
    }

    @Override
    protected Bundle toBundle() {
        // The game's keys, login_data and the code's keys all share this one bundle, so their
        // names must not collide.
        Bundle b = common.toBundle();
        b.putString("login_data", loginData);
        // qrCodeInfo must be non-null here, or this call throws.
        qrCodeInfo.write(b);
        return b;
    }
}
