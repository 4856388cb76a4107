package com.netease.mpay.plugin;

import org.json.JSONObject;

/**
 * The answer of the host's cloud-game service.
 */
public interface CloudCallBack {
    void onSuccess(JSONObject data);

    /**
     * A failure carries a code, its text and any extra data.
     */
    void onFailed(int code, String msg, JSONObject data);
}
