/*
 * Login flow that signs in with an account id and a ticket, sent as a LoginCredentials pair
 * through a TiktokAuthRequest along with the device's secure id. It starts itself from the
 * constructor and finishes successful logins with the response code set to 30. Code 1437
 * channel-migration failures go to a PhoneLoginListener.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.login.TiktokAuthRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class PhoneLoginTask extends LoginFlow {

    public interface PhoneLoginListener extends LoginListener {
        void onChannelMigrate(ServerException.ChannelMigrateInfo info);
    }

    private String accountId;
    private String ticket;

    public PhoneLoginTask(Activity activity,
                          String productId,
                          String gameId,
                          LoginParams params,
                          String accountId,
                          String ticket,
                          PhoneLoginListener listener) {
        super(activity, productId, gameId, params, true, listener);

        this.accountId = accountId;
        this.ticket = ticket;
        // execute() is called only after both fields are assigned, so buildRequest sees them even
        // if it runs straight away.
        execute();
    }


    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // Both values are required here, unlike CredentialLoginTask, where either source is
        // enough.
        if(TextUtils.isEmpty(accountId) || TextUtils.isEmpty(ticket)) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity,R.string.netease_mpay__login_failed));
        }

        String uniqueId = ctx.flow.getDeviceInfo().getSecureId(activity);
        // The ticket fills the password slot of LoginCredentials. The account id argument is
        // passed as null and the remember flag as false.
        return new TiktokAuthRequest(ctx.params.deviceId, null, new CredentialLoginTask.LoginCredentials(accountId, ticket),
                activity.getPackageName(), uniqueId, false);
    }

    @Override
    protected void handleLoginError(RequestResult<UserInfoResponse> result, LoginListener listener) {
        if(!result.success){
            // The cast relies on the listener handed to the constructor, which is typed
            // PhoneLoginListener there.
            PhoneLoginListener phoneLoginListener = (PhoneLoginListener) listener;
            // Only a 1437 code with a ChannelMigrateInfo payload is intercepted; every other
            // result goes to the base handler.
            if (1437 == result.code
                    && result.extra instanceof ServerException.ChannelMigrateInfo) {
                phoneLoginListener.onChannelMigrate((ServerException.ChannelMigrateInfo)result.extra);
                return;
            }
        }
        super.handleLoginError(result, listener);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        // Overwritten with 30 before the builder reads the response, the same as
        // CredentialLoginTask.
        response.code = 30;

        LoginResultBuilder builder = new LoginResultBuilder(response);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
