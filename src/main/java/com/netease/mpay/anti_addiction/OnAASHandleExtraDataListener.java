package com.netease.mpay.anti_addiction;

import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;

import java.util.Map;

/**
 * The game's handler of the anti-addiction part's extra requests (code 1: a scene's link, answered
 * through the callback; code 2: open that link).
 */
public interface OnAASHandleExtraDataListener {
    /**
     * Asynchronous: for code 1 the listener answers later through the callback, not by a return
     * value.
     */
    void onHandleExtraDataAsync(int code, Map<String, String> params, NtSdkTagParser.OnHandleExtraDataCallback callback);
}
