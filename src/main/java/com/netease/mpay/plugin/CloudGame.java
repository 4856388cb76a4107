package com.netease.mpay.plugin;

import android.content.Context;

import org.json.JSONObject;

/**
 * The host's cloud-game service (the host names its class to CloudGameBridge).
 */
public interface CloudGame {
    void init(Context context, CloudCallBack callBack);

    boolean isEnable();

    /**
     * The action is given as an int, not as the Action enum.
     */
    boolean execute(Context context, int action, JSONObject params, CloudCallBack callBack);

    String getDeviceInfo();

    String getKey();
}
