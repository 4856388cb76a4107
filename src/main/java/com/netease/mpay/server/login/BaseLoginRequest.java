package com.netease.mpay.server.login;

import android.content.Context;

import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * A login request of this package: each fills in its own parameters; one may carry a user to bind
 * the login to.
 */
public abstract class BaseLoginRequest extends LoginRequest {
    /**
     * Not read in this class.
     */
    public BindUser bindUser;

    public static class BindUser {
        public final String userId;
        public final String token;

        public BindUser(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }

    protected BaseLoginRequest(int method, String path) {
        super(method, path);
    }

    /** A POST whose answer the server traces under the given id. */
    protected BaseLoginRequest(String path, String traceId) {
        // Always a POST; the trace id goes out as the X-Trace-Id header.
        super(1, path);
        this.traceId = traceId;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<>();
        // Each call builds a fresh list, so a subclass never sees parameters from an earlier send.
        fillParams(params);
        return params;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    abstract void fillParams(ArrayList<NetParam> params);
}
