package com.netease.ntunisdk.extend;

import com.netease.ntunisdk.SdkExtend;

/** Keeps the SdkExtend plug-in that network-card answers go through. */
public class NetworkCardInfo {
    private static final NetworkCardInfo INSTANCE = new NetworkCardInfo();
    /**
     * Null until setSdkExtend is called; a later call replaces the plug-in.
     */
    private SdkExtend sdkExtend;

    public static NetworkCardInfo getInstance() {
        return INSTANCE;
    }

    public void setSdkExtend(SdkExtend sdkExtend) {
        this.sdkExtend = sdkExtend;
    }
}
