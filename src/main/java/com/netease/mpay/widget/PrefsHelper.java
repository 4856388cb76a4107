package com.netease.mpay.widget;

import com.netease.ntunisdk.base.SdkMgr;

/**
 * The host's settings by name (the game-SDK framework's props, such as UIN, USERINFO_UID and
 * USERINFO_AID that the game sets for its account and role).
 */
public class PrefsHelper {
    public static String getString(String key, String def) {
        // Read from the framework on each call; nothing is cached here.
        return SdkMgr.getInst().getPropStr(key, def);
    }
}
