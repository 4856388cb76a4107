/*
 * Login flow that signs in with the ursUser value plus a description of the device. The device
 * data is the package name, device name, SDK level, screen resolution, model and the unique id
 * from the login params. handleResponse wraps the server's user info in a plain result and
 * finishes the login as a success.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.login.UrsTokenLoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.NameUtils;

public class DeviceLoginTask extends LoginFlow {

    private String ursUser;

    public DeviceLoginTask(Activity activity,
                          String productId,
                          String gameId,
                          LoginParams params,
                          String ursUser,
                          LoginListener listener) {
        super(activity, productId, gameId, params, true, listener);

        this.ursUser = ursUser;
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // A null or empty ursUser stops the flow with the login-failed message before any device
        // data is gathered.
        if(TextUtils.isEmpty(ursUser)) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity,R.string.netease_mpay__login_failed));
        }
        // The Android API level is sent as a decimal string, for example "30" on API 30. The
        // unique id comes from the login params rather than from the flow's device info.
        return new UrsTokenLoginRequest(productId, ctx.params.deviceId, ursUser,
                activity.getPackageName(),
                NameUtils.getDeviceName(activity),
                String.valueOf(Build.VERSION.SDK_INT),
                NameUtils.getResolution(activity),
                Build.MODEL,
                ctx.params.uniqueId);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        LoginResultBuilder builder = new LoginResultBuilder(response);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
