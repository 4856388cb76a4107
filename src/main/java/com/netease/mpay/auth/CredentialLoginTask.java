/*
 * Username/password login flow built on LoginFlow. buildRequest turns an account id or a
 * credentials pair into an AccountPasswordLoginRequest. handleResponse overwrites the reply's code
 * and finishes the login. handleLoginError sends four specific server error codes to dedicated
 * callbacks on a CredentialLoginListener before falling back to the base handling. The listener
 * passed to LoginFlow must be a CredentialLoginListener, because the error handler casts it.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.AccountPasswordLoginRequest;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class CredentialLoginTask extends LoginFlow {

    /**
     * Holds a username and password in public, mutable fields.
     */
    public static class LoginCredentials {

        public String username;
        public String password;

        public LoginCredentials(String username, String password) {
            this.username = username;
            this.password = password;
        }

        /**
         * True only when the object exists and both fields are non-empty. A whitespace-only value
         * still counts as non-empty, because TextUtils.isEmpty checks only for null and zero
         * length.
         */
        static public boolean isValid(LoginCredentials credentials) {
            return credentials != null && !TextUtils.isEmpty(credentials.username) && !TextUtils.isEmpty(credentials.password);
        }
    }

    /**
     * Extra callbacks for outcomes that need user action rather than a plain failure. Each one is
     * reached from handleLoginError for one specific result code.
     */
    public interface CredentialLoginListener extends LoginListener {
        void onLoginTicket(String type, String ticket);
        void onVerifyRequired(String verifyUrl);
        void onChannelMigrate(ServerException.ChannelMigrateInfo info);
        void onCodeError(String errMsg1, String errMsg2);
    }

    private String accountId;
    private LoginCredentials credentials;
    private boolean remember;

    public CredentialLoginTask(Activity activity,
                               String productId,
                               String gameId,
                               LoginParams params,
                               String accountId,
                               LoginCredentials credentials,
                               boolean remember,
                               CredentialLoginListener listener) {
        super(activity, productId, gameId, params, true, listener);
        this.accountId = accountId;
        this.credentials = credentials;
        this.remember = remember;
    }

    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // Either source is enough. A non-empty account id alone passes even when credentials are
        // null, and both values are forwarded to the request as given.
        if (!TextUtils.isEmpty(accountId) || LoginCredentials.isValid(credentials)) {
            String uniqueId = ctx.flow.getDeviceInfo().getSecureId(activity);
            return new AccountPasswordLoginRequest(ctx.params.deviceId, accountId, credentials, activity.getPackageName(), uniqueId, remember);
        }
        throw new ServerException.FixedCodeException(PluginHolder.getString(activity, R.string.netease_mpay__login_failed));
    }

    @Override
    protected void handleLoginError(RequestResult<UserInfoResponse> result, LoginListener listener) {
        if(!result.success){
            CredentialLoginListener credentialLoginListener = (CredentialLoginListener) listener;
            // For code 1340 with a StringPair payload, the pair's second value is passed as the
            // type and its first value as the ticket, in that order.
            if (1340 == result.code && result.extra instanceof ServerException.StringPair) {
                ServerException.StringPair stringPair = (ServerException.StringPair) result.extra;
                credentialLoginListener.onLoginTicket(stringPair.second, stringPair.first);
                return;
            }
            if (3002 == result.code) {
                // The payload is cast to String without a type check. A non-String payload would
                // throw ClassCastException, while null is passed through.
                credentialLoginListener.onVerifyRequired((String) result.extra);
                return;
            }
            // Code 1437 is handled here only when its payload is a ChannelMigrateInfo; otherwise
            // it falls through to the base handler.
            if (1437 == result.code
                    && result.extra instanceof ServerException.ChannelMigrateInfo) {
                credentialLoginListener.onChannelMigrate((ServerException.ChannelMigrateInfo)result.extra);
                return;
            }

            if (1450 == result.code) {
                // Code 1450 passes both the result message and the payload, again cast to String.
                credentialLoginListener.onCodeError(result.message, (String) result.extra);
                return;
            }
        }
        // Reached for successful results and for any failure not matched above.
        super.handleLoginError(result, listener);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        // The response code is overwritten with 30 before the result builder reads the response.
        response.code = 30;

        LoginResultBuilder builder = new LoginResultBuilder(response);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
