// Stand-in for the game-SDK framework's module manager (host of the plug-ins): it keeps the
// context it is given and notes the activity's create; the host's modules themselves are not here.
package com.netease.ntunisdk.modules.api;

import android.content.Context;
import android.os.Bundle;

import com.netease.ntunisdk.base.UniSdkUtils;

public class ModulesManager {
    private static final ModulesManager INST = new ModulesManager();
    private Context context;

    public static ModulesManager getInst() {
        return INST;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        UniSdkUtils.i("ModulesManager", "onCreate: " + context + ", saved state " + savedInstanceState);
    }
}
