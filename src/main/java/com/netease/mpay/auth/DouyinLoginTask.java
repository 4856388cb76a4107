/*
 * Login flow for a channel whose type is read from ChannelSupport.DouyinSupport when the task is
 * built. It sends an account id or code and an optional ticket through a DouyinAuthRequest. The
 * setters return the task for chaining and must be called before the flow runs.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.ChannelSupport;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.login.DouyinAuthRequest;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class DouyinLoginTask extends LoginFlow {

    private String channelType;
    private String accountId;
    private String ticket;

    public DouyinLoginTask(Activity activity,
                             String productId,
                             String gameId,
                             LoginParams params,
                             LoginListener listener) {
        super(activity, productId, gameId, params, true, listener);

        // Read once in the constructor, so the channel type stays fixed for the life of the task.
        channelType = ChannelSupport.DouyinSupport.getChannelType(activity);
    }

    /**
     * setAccountId and setAuthCode write the same field, so whichever is called last wins.
     */
    public DouyinLoginTask setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    /** The code that the video app gave: sent as the request's code. */
    public DouyinLoginTask setAuthCode(String authCode) {
        this.accountId = authCode;
        return this;
    }

    public DouyinLoginTask setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }


    @Override
    protected LoginRequest buildRequest(LoginContext ctx) throws ServerException.FixedCodeException {
        // Fails only when both values are empty. Either one alone is enough, and the other is sent
        // as given, even if null.
        if(TextUtils.isEmpty(accountId) && TextUtils.isEmpty(ticket)) {
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity,R.string.netease_mpay__login_failed));
        }
        return new DouyinAuthRequest(ctx.params.deviceId, accountId, ticket, channelType);
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        // Every successful reply becomes a plain result and finishes as a success.
        LoginResultBuilder builder = new LoginResultBuilder(response);
        finishLogin(ctx, response, builder, true);
    }

    @Override
    protected boolean isAccountRequired() {
        return true;
    }
}
