// Stand-in for the game-SDK framework (host of the plug-ins): the per-channel base of plug-ins
// that do no login or pay of their own.
package com.netease.ntunisdk.netease_bind_mobile;

import android.content.Context;

import com.netease.ntunisdk.base.SdkBase;

public abstract class StubSdkBase extends SdkBase {
    public StubSdkBase(Context context) {
        super(context);
    }
}
