/*
 * Login request that sends a device ID and SSO token and can switch into a refresh for a known
 * user through setBindUser. Its fields are appended by addRequestParams after any bind fields the
 * parent BindUserRequest adds, and the SSO token is also the parent's traceId argument.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class BattleNetAuthRequest extends BindUserRequest {

    /**
     * Holds only a user ID and is separate from the inherited bindUser, so it feeds the refresh
     * fields rather than bind_user_id.
     */
    public static class BindUser {
        public String userId;
    }

    private String deviceId;
    private String ssoToken;
    private BindUser refreshUser;

    public BattleNetAuthRequest(String deviceId, String ssoToken) {
        super("/api/users/login/battle_net/auth", ssoToken);
        this.deviceId = deviceId;
        this.ssoToken = ssoToken;
    }

    /**
     * Returns this so it can be chained after the constructor; passing null turns refresh mode off
     * again.
     */
    public BattleNetAuthRequest setBindUser(BindUser bindUser) {
        this.refreshUser = bindUser;
        return this;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("sso_token", ssoToken));
        if (refreshUser != null) {
            params.add(new NameValueParam("scene", "refresh"));
            params.add(new NameValueParam("user_id", refreshUser.userId));
        }
    }

}
