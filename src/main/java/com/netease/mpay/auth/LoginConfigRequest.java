package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.LoginConfigResp;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server for the game's login config (channels, groups, layout style, notice) and keeps
 * it on the device, where the login screen loads it.
 */
public class LoginConfigRequest extends AsyncRequest {
    public LoginConfigRequest(Activity activity, String gameId, RequestCallback<LoginConfigResp> callback) {
        super(activity, gameId, gameId, callback);
    }

    @Override
    protected Object performRequest(final RequestContext ctx) throws ServerException {
        return new ServerClient<LoginConfigResp>(activity, productId, sdkConfig).execute(
                new ServerClient.Request<LoginConfigResp>(0, "/api/games/login_config") {
                    @Override
                    public ArrayList<NetParam> getParams(Context context) {
                        ArrayList<NetParam> params = new ArrayList<>();
                        params.add(new NameValueParam("device_id", ctx.getSession().deviceId));
                        return params;
                    }

                    @Override
                    protected LoginConfigResp parse(Context context, JSONObject data) {
                        LoginConfigResp.save(context, gameId, data);
                        new AccountDataManager(context, gameId).saveConfig(data);
                        return LoginConfigResp.parse(data);
                    }
                });
    }
}
