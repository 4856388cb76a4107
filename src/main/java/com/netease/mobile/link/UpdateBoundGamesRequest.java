/*
 * Builds a request to the bind-mobile update_bound_games endpoint from a session's user, token,
 * role and host ids, plus an update ticket and a scene. The optional SMS code and history mobile
 * are set after construction and are sent only when non-empty.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class UpdateBoundGamesRequest extends ApiRequest {
    public final String updateTicket;
    public String smsCode;
    public String historyMobile;

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public final UpdateBoundGamesRequest historyMobile(String mobile) {
        this.historyMobile = mobile;
        return this;
    }

    public final String scene;
    public final String userId;
    public final String token;
    public final String roleId;
    public final String hostId;

    @Override
    public final ArrayList<NameValuePair> getParams() {
        ArrayList<NameValuePair> params = new ArrayList();
        // user_id, scene, token and update_ticket are always added; the rest depend on their
        // values.
        params.add(new KeyValue("user_id", userId));
        params.add(new KeyValue("scene", scene));
        params.add(new KeyValue("token", token));

        if (!TextUtils.isEmpty(smsCode)) {
            params.add(new KeyValue("sms_code", smsCode));
        }

        if (!TextUtils.isEmpty(historyMobile)) {
            params.add(new KeyValue("history_mobile_num", historyMobile));
        }

        // Role and host are sent only as a pair; if either is empty, neither is sent.
        if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(hostId)) {
            params.add(new KeyValue("role_id", roleId));
            params.add(new KeyValue("host_id", hostId));
        }

        params.add(new KeyValue("update_ticket", updateTicket));
        return params;
    }

    @Override
    public final Object parseBody(final JSONObject json) {
        TokenResult result = new TokenResult();
        json.optInt("code");
        // The result's token field is taken from the response's msg field.
        result.token = json.optString("msg");
        return result;
    }

    /**
     * Copies the ids out of the session info once, so later changes to that object do not affect
     * this request.
     */
    public UpdateBoundGamesRequest(LoginInfo.SessionInfo config, String updateTicket, String scene) {
        super(1, "/api/bind_mobile/v3/client/update_bound_games");
        this.scene = scene;
        this.userId = config.userId;
        this.token = config.token;
        this.roleId = config.roleId;
        this.hostId = config.hostId;
        this.updateTicket = updateTicket;
    }
}
