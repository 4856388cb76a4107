/*
 * Base for logins that post to a path chosen by a subclass. buildRequest makes a LoginRequest
 * whose parameters are device_id and unique_id from the login context, followed by whatever
 * fillParams adds. handleResponse passes every reply to finishLogin as a success. Subclasses
 * supply only path and fillParams. adapt wraps the caller's two-method Listener as the
 * LoginFlow.LoginListener.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * A login the login screen starts (password, code, one-click ...): it posts its path with the
 * device and its own parameters; the account is kept as the one logged in, and the listener gets
 * the token and the user.
 */
public abstract class LoginTask extends LoginFlow {
    public interface Listener {
        void onSuccess(String token, UserInfoResponse user);

        void onError(RequestCallback.LoginError code, String message);
    }

    protected final String userScope;

    protected LoginTask(Activity activity, String gameId, String userScope, LoginParams deviceData, final Listener listener) {
        // gameId is passed as both product id and game id, and remember is fixed to true.
        // LoginFlow therefore keys its account store by gameId and saves accounts with remember
        // set.
        super(activity, gameId, gameId, deviceData, true, adapt(listener));
        this.userScope = userScope;
    }

    static LoginListener adapt(final Listener listener) {
        return new LoginListener() {
            @Override
            public void onLoginSuccess(String loginChannel, UserInfoResponse userInfo) {
                // The token comes from the user response; the loginChannel argument is dropped.
                listener.onSuccess(userInfo.token, userInfo);
            }

            @Override
            public void onError(RequestCallback.LoginError error, String message) {
                listener.onError(error, message);
            }
        };
    }

    protected abstract String path();

    protected abstract void fillParams(ArrayList<NetParam> params);

    @Override
    protected LoginRequest buildRequest(final LoginContext ctx) {
        return new LoginRequest(1, path()) {
            @Override
            public ArrayList<NetParam> getParams(Context context) {
                ArrayList<NetParam> params = new ArrayList<>();
                // Device fields go first and fillParams appends after them. fillParams reads the
                // subclass's fields each time getParams is called, not when buildRequest creates
                // the request.
                params.add(new NameValueParam("device_id", ctx.params.deviceId));
                params.add(new NameValueParam("unique_id", ctx.params.uniqueId));
                fillParams(params);
                return params;
            }
        };
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        finishLogin(ctx, response, new LoginResultBuilder(response), true);
    }

    @Override
    protected boolean isAccountRequired() {
        // Always true, so finishLogin saves every successful login through the account store.
        return true;
    }
}
