// Stand-in for the game-SDK framework's personal-info hook (host of the plug-ins): the host notes
// each start of an outside app for the personal-info list; here it is logged and started.
package com.netease.ntunisdk.modules.personalinfolist;

import android.content.Context;
import android.content.Intent;

import com.netease.ntunisdk.base.UniSdkUtils;

public class HookManager {
    public static void startActivity(Context context, Intent intent) {
        UniSdkUtils.i("HookManager", "startActivity: " + intent);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
