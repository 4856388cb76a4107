package com.netease.mpay.bridge;

import android.content.Context;

import org.json.JSONObject;

/**
 * A bridge to a service of the host's: set up, whether it is on, an action with its parameters,
 * and the device information it reports.
 */
public interface GameBridge {
    void init(Context context, ResponseCallback callback);

    boolean isEnable();

    boolean execute(Context context, int action, JSONObject params, ResponseCallback callback);

    String getDeviceInfo();
}
