/*
 * Asks the server's check endpoint about a mobile number and parses the reply with
 * MobileCheckResp.parse. AsyncRequest runs performRequest, is given the callback, and supplies the
 * session whose device id is sent.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.MobileCheckResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server whether a mobile number has an account, before the mobile login opens.
 */
public class MobileCheckTask extends AsyncRequest {
    private final String mobile;
    private final boolean bind;

    public MobileCheckTask(Activity activity, String gameId, String userScope, String mobile, boolean bind, RequestCallback<MobileCheckResp> callback) {
        // The same gameId is given to the base request twice; performRequest then builds its
        // ServerClient from the inherited productId and sdkConfig.
        super(activity, gameId, gameId, callback);
        this.mobile = mobile;
        this.bind = bind;
    }

    @Override
    protected Object performRequest(final RequestContext ctx) throws ServerException {
        return new ServerClient<MobileCheckResp>(activity, productId, sdkConfig).execute(
                new ServerClient.Request<MobileCheckResp>(1, "/api/users/mobile/check") {
                    @Override
                    public ArrayList<NetParam> getParams(Context context) {
                        ArrayList<NetParam> params = new ArrayList<>();
                        params.add(new NameValueParam("device_id", ctx.getSession().deviceId));
                        params.add(new NameValueParam("mobile", mobile));
                        // bind is sent as "1" or "0", after device_id and mobile. mobile is not
                        // checked, so a null number goes to NameValueParam unchanged.
                        params.add(new NameValueParam("bind", bind ? "1" : "0"));
                        return params;
                    }

                    @Override
                    protected MobileCheckResp parse(Context context, JSONObject data) {
                        return MobileCheckResp.parse(data);
                    }
                });
    }
}
