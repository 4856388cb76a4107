/*
 * Builds the parameters of a login by account and password. The constructor fixes the request's
 * method code and path and keeps each value, and getParams turns those values into named
 * parameters when the request's parameters are built.
 */
package com.netease.mpay.server.api.login;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.auth.CredentialLoginTask;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Login with a kept account's id or with a username and password (CredentialLoginTask): the id
 * goes as the account when there is one, else the username.
 */
public class AccountPasswordLoginRequest extends LoginRequest {
    private final String deviceId;
    private final String accountId;
    private final CredentialLoginTask.LoginCredentials credentials;
    private final String packageName;
    private final String uniqueId;
    private final boolean remember;

    public AccountPasswordLoginRequest(String deviceId, String accountId, CredentialLoginTask.LoginCredentials credentials,
                                       String packageName, String uniqueId, boolean remember) {
        super(1, "/api/users/login/account");
        this.deviceId = deviceId;
        this.accountId = accountId;
        this.credentials = credentials;
        this.packageName = packageName;
        this.uniqueId = uniqueId;
        this.remember = remember;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("unique_id", uniqueId));
        // The kept id wins whenever it is non-empty, and also when there are no credentials, so a
        // null or empty id is then sent as it is. Only an empty id with credentials falls back to
        // the username; for example, id "" with username "u" sends "u".
        params.add(new NameValueParam("account_id", !TextUtils.isEmpty(accountId) || credentials == null ? accountId : credentials.username));
        // An empty string takes the place of a missing password, whether the credentials or just
        // their password are null.
        params.add(new NameValueParam("password", credentials == null || credentials.password == null ? "" : credentials.password));
        params.add(new NameValueParam("package_name", packageName));
        params.add(new NameValueParam("remember", remember ? "1" : "0"));
        return params;
    }
}
