/*
 * Removes an account from the device's account store at once in execute(). Then, unless keepToken
 * is set, it starts a background post to /api/users/logout with the device id, the account's user
 * id and its token. No callback is handed to the base request, so the server's answer or failure
 * reaches no one.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Removes a saved account from this device, then tells the server to drop the account's token
 * here (online: the token no longer logs in).
 */
public class RemoveAccountTask extends AsyncRequest {
    private final AccountInfo account;
    private final boolean keepToken;

    public RemoveAccountTask(Activity activity, String gameId, String userScope, AccountInfo account, boolean keepToken) {
        super(activity, gameId, gameId, null);
        this.account = account;
        this.keepToken = keepToken;
    }

    @Override
    public AsyncRequest execute() {
        // The local removal comes first and does not depend on the server call; it happens even
        // when keepToken skips that call.
        new AccountDataManager(activity, gameId).accounts().removeAccount(account.id);
        // With keepToken the request is not started here, so a later call to start() would still
        // send it.
        return keepToken ? this : start();
    }

    @Override
    protected Object performRequest(final RequestContext ctx) throws ServerException {
        return new ServerClient<JSONObject>(activity, productId, sdkConfig).execute(
                new ServerClient.Request<JSONObject>(1, "/api/users/logout") {
                    @Override
                    public ArrayList<NetParam> getParams(Context context) {
                        ArrayList<NetParam> params = new ArrayList<>();
                        // device_id comes from the device info read in prepare(), which start()
                        // runs before this method when the request was not prepared.
                        params.add(new NameValueParam("device_id", ctx.getSession().deviceId));
                        params.add(new NameValueParam("user_id", account.userId));
                        params.add(new NameValueParam("token", account.token));
                        return params;
                    }

                    @Override
                    protected JSONObject parse(Context context, JSONObject data) {
                        return data;
                    }
                });
    }
}
