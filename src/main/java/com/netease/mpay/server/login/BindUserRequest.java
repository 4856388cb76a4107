/*
 * Base for login requests that may link to an existing user. fillParams writes bind_user_id and
 * bind_token from the inherited bindUser when it is set, then calls addRequestParams, so each
 * subclass's own fields always come after the bind fields.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public abstract class BindUserRequest extends BaseLoginRequest {
    protected BindUserRequest(int method, String path) {
        super(method, path);
    }

    protected BindUserRequest(String path, String traceId) {
        super(path, traceId);
    }

    @Override
    protected void fillParams(ArrayList<NetParam> params) {
        if (bindUser != null) {
            params.add(new NameValueParam("bind_user_id", bindUser.userId));
            params.add(new NameValueParam("bind_token", bindUser.token));
        }
        addRequestParams(params);
    }

    abstract void addRequestParams(ArrayList<NetParam> params);
}
