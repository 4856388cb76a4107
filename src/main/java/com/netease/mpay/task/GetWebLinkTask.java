package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.response.TextValueResp;

import org.json.JSONObject;

/**
 * Asks the server for the address of one of its pages (by its link key) for the user.
 */
public class GetWebLinkTask {
    /** How a link opens: in the SDK's web screen (LINK_URL) or in the browser (OUTGOING). */
    public enum LinkType {
        LINK_URL,
        OUTGOING
    }

    private final Activity activity;
    private final String gameId;
    private final String uid;
    private final LinkType type;
    private String linkKey;
    private RequestCallback<TextValueResp> callback;
    private ServerPost<TextValueResp> request;

    public GetWebLinkTask(Activity activity, String gameId, String uid, LinkType type) {
        this.activity = activity;
        this.gameId = gameId;
        this.uid = uid;
        this.type = type;
    }

    public GetWebLinkTask setLinkKey(String linkKey) {
        this.linkKey = linkKey;
        return this;
    }

    public GetWebLinkTask setCallback(RequestCallback<TextValueResp> callback) {
        this.callback = callback;
        return this;
    }

    public GetWebLinkTask prepare() {
        // linkKey and callback are taken when the request is built, so set them before prepare;
        // setting them afterwards does not reach this request.
        request = new ServerPost<TextValueResp>(activity, gameId, callback, "/api/users/web_link",
                "uid", uid, "link_key", linkKey, "link_type", type.name()) {
            @Override
            protected TextValueResp read(JSONObject answer) {
                return new TextValueResp(answer.optString("url"));
            }
        };
        request.prepare();
        return this;
    }

    public void execute() {
        // Prepares only when not yet done; a second execute reuses the same request.
        if (request == null) {
            prepare();
        }
        request.execute();
    }
}
