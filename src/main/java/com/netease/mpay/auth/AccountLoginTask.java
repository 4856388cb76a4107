/*
 * Builds LoginFlow's request from one of two sources. A saved account record goes with its token
 * to /api/users/login/token. Otherwise the host's kept id, password, session id, type and
 * weak-validation info go to /api/users/login/account. Both requests carry the device and unique
 * ids from the login context. Every successful response goes whole to finishLogin, and channelType
 * reports the record's channel type, or 0 without a record.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Login with an account the host kept from an earlier login (its id, password, session id, type
 * and weak-validation info), with no screen.
 */
public class AccountLoginTask extends LoginFlow {
    private final String historyId;
    private final String historyPassword;
    private final String historySid;
    private final String historyType;
    private final String weakValidateInfo;

    public AccountLoginTask(Activity activity, String productId, String gameId, LoginParams params,
                            String historyId, String historyPassword, String historySid, String historyType,
                            String weakValidateInfo, boolean remember, LoginListener listener) {
        super(activity, productId, gameId, params, remember, listener);
        this.historyId = historyId;
        this.historyPassword = historyPassword;
        this.historySid = historySid;
        this.historyType = historyType;
        this.weakValidateInfo = weakValidateInfo;
    }

    /** The screen's login with a saved account's token; a refused token may ask for a new login. */
    public interface ReloginListener {
        void onRelogin();
    }

    /**
     * Set only by the record constructor, after the chained call. That call passes record.id as
     * historyId with a null password, so without this field buildRequest would throw for lack of a
     * password.
     */
    private AccountInfo record;

    public AccountLoginTask(Activity activity, String gameId, String userScope, AccountInfo record, boolean remember,
                            LoginTask.Listener listener, ReloginListener reloginListener) {
        // Uses gameId as the product id as well, passes no LoginParams, and wraps the LoginTask
        // listener through LoginTask.adapt; a null record fails here on record.id.
        this(activity, gameId, gameId, null, record.id, null, null, null, null, remember, LoginTask.adapt(listener));
        this.record = record;
    }

    @Override
    protected LoginRequest buildRequest(final LoginContext ctx) throws ServerException.FixedCodeException {
        // A record takes precedence over the history fields, so only its id and token are sent.
        if (record != null) {
            return new LoginRequest(1, "/api/users/login/token") {
                @Override
                public ArrayList<NetParam> getParams(Context context) {
                    // getParams runs when the request is sent, so it reads ctx.params and the
                    // record at that time, not when the request is built.
                    ArrayList<NetParam> params = new ArrayList<>();
                    params.add(new NameValueParam("device_id", ctx.params.deviceId));
                    params.add(new NameValueParam("unique_id", ctx.params.uniqueId));
                    params.add(new NameValueParam("account_id", record.id));
                    params.add(new NameValueParam("token", record.token));
                    return params;
                }
            };
        }
        // Without an account id or a password there is nothing to log in with.
        if (TextUtils.isEmpty(historyId) || TextUtils.isEmpty(historyPassword)) {
            // The failure carries only the generic login-failed text, so the caller is not told
            // which of the two fields was empty.
            throw new ServerException.FixedCodeException(PluginHolder.getString(activity, R.string.netease_mpay__login_failed));
        }
        return new LoginRequest(1, "/api/users/login/account") {
            @Override
            public ArrayList<NetParam> getParams(Context context) {
                ArrayList<NetParam> params = new ArrayList<>();
                params.add(new NameValueParam("device_id", ctx.params.deviceId));
                params.add(new NameValueParam("unique_id", ctx.params.uniqueId));
                params.add(new NameValueParam("account_id", historyId));
                params.add(new NameValueParam("password", historyPassword));
                // Unlike the id and password, these three fields are not checked and go out as
                // given, null included.
                params.add(new NameValueParam("sid", historySid));
                params.add(new NameValueParam("account_type", historyType));
                params.add(new NameValueParam("weak_validate_info", weakValidateInfo));
                return params;
            }
        };
    }

    @Override
    protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
        // Both paths end the login the same way, with a result builder made from the response.
        finishLogin(ctx, response, new LoginResultBuilder(response), true);
    }

    @Override
    protected int channelType() {
        return record != null ? record.channelType : 0;
    }

    @Override
    protected boolean isAccountRequired() {
        // Tells LoginFlow that this login needs an account on both paths.
        return true;
    }
}
