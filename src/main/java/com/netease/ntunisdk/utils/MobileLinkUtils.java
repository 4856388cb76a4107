package com.netease.ntunisdk.utils;

import android.content.Context;

import com.netease.mcount.MCountAgent;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.Map;

/** Helpers of the phone-link plug-in: the login channel, and client logs to the analytics SDK. */
public final class MobileLinkUtils {
    /** Whether the analytics SDK is in the app. */
    public static final boolean IS_MCOUNT_EXIST = classExists("com.netease.mcount.MCountAgent");

    /**
     * Class.forName also initializes the class. Catching Throwable makes linkage errors count as
     * absent too.
     */
    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The game logs in through NetEase's own account system (not a third-party channel). */
    public static boolean isNeteaseChannel() {
        // Puts the constant first, so a null channel gives false.
        return "netease".equals(SdkMgr.getInst().getChannel());
    }

    public static void saveClientLog(Context context, Map<String, Object> events) {
        // Callers must check IS_MCOUNT_EXIST first. Without the analytics SDK this line throws
        // NoClassDefFoundError.
        MCountAgent.getInstance(null, SdkMgr.getInst().getAppChannel()).logEvent(context, "client_log", events);
    }
}
