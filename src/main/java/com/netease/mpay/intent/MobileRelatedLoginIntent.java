package com.netease.mpay.intent;

import android.os.Bundle;

/** What the related-login screen is opened with: a mobile login and the carrier's answer. */
public class MobileRelatedLoginIntent extends IntentData {
    public final MobileLoginIntent mobileLogin;
    public final int functionCode;
    public final String sdkChannelCode;
    public final int threeNetType;

    public MobileRelatedLoginIntent(MobileLoginIntent mobileLogin, int functionCode, String sdkChannelCode, int threeNetType) {
        this.mobileLogin = mobileLogin;
        this.functionCode = functionCode;
        this.sdkChannelCode = sdkChannelCode;
        this.threeNetType = threeNetType;
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = mobileLogin.toBundle();
        b.putInt("function_code", functionCode);
        b.putString("sdk_channel_code", sdkChannelCode);
        b.putInt("three_net_type", threeNetType);
        return b;
    }
}
