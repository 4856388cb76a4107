/*
 * Requests a link for the disabled-mobile pages. execute posts mode, scene and extra to the link
 * endpoint through ServerPost, then turns the answer's url field into a TextValueResp for the
 * callback. Call withExtra and setCallback before execute, because ServerPost receives their
 * values at that moment.
 */
package com.netease.mpay.auth;

import android.app.Activity;

import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.server.response.TextValueResp;
import com.netease.mpay.task.ServerPost;

import org.json.JSONObject;

/**
 * Asks the server for the disabled-mobile page to show: the verify page, or the page after a
 * failed face check.
 */
public class MobileDisabledFlow {
    /**
     * name() of the chosen constant is the mode value the server receives, so renaming a constant
     * changes the request.
     */
    public enum Mode {
        MOBILE_DISABLED_VERIFY,
        MOBILE_DISABLED_FACE_FAILED
    }

    private final Activity activity;
    private final IntentData.CommonData clientConfig;
    private final Mode mode;
    private final String gameId;
    private String extra;
    private RequestCallback<TextValueResp> callback;

    public MobileDisabledFlow(Activity activity, String gameId, IntentData.CommonData clientConfig, Mode mode) {
        this.activity = activity;
        this.gameId = gameId;
        this.clientConfig = clientConfig;
        this.mode = mode;
    }

    public MobileDisabledFlow withExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public MobileDisabledFlow setCallback(RequestCallback<TextValueResp> callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        // A null clientConfig sends scene as null, and extra stays null unless withExtra was
        // called. A missing url becomes an empty string through optString.
        new ServerPost<TextValueResp>(activity, gameId, callback, "/api/users/mobile_disabled/link",
                "mode", mode.name(), "scene", clientConfig == null ? null : clientConfig.scene, "extra", extra) {
            @Override
            protected TextValueResp read(JSONObject answer) {
                return new TextValueResp(answer.optString("url"));
            }
        }.execute();
    }
}
