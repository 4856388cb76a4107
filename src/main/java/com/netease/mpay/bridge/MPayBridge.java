/*
 * A single shared entry point for logging in through the host's cloud game. login sends the LOGIN
 * action's ordinal and the caller's parameters to a CloudGameBridge, then turns its JSON answer
 * into either the BridgeCallback's error or its success.
 */
package com.netease.mpay.bridge;

import android.app.Activity;

import com.netease.mpay.plugin.Action;

import org.json.JSONObject;

/**
 * The login screen's way to the host's cloud game: a login there gives the account's token.
 */
public class MPayBridge {
    private static final MPayBridge INSTANCE = new MPayBridge();
    private final CloudGameBridge cloudGame = new CloudGameBridge();

    public static MPayBridge getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, JSONObject params, final BridgeCallback callback) {
        cloudGame.execute(activity, Action.LOGIN.ordinal(), params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // A missing "code" reads as 0, so success also needs a "data" object. If only data
                // is missing, onError gets code 0 and "msg", which is empty when absent.
                if (result.optInt("code") != 0 || data == null) {
                    callback.onError(result.optInt("code"), result.optString("msg"));
                } else {
                    callback.onSuccess(data.optString("account_id"), data.optString("token"), data.optString("product_code"));
                }
            }
        });
    }
}
