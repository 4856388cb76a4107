package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.QrCodeInfo;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tells the server that this device scanned one of its codes (the scan address's uuid), with the
 * user's token (the one handed in, else the account logged in here, if any); the server answers
 * what the code is (QrCodeInfo).
 */
public class QrCodeRequest extends AsyncRequest {
    private final String qrCode;
    private String token;

    public QrCodeRequest(Activity activity, String gameId, String qrCode, RequestCallback<QrCodeInfo> callback) {
        super(activity, gameId, gameId, callback);
        this.qrCode = qrCode;
    }

    public QrCodeRequest setToken(String token) {
        this.token = token;
        return this;
    }

    /** The token handed in, else that of the account logged in on this device (or null). */
    public static String userToken(String token, java.util.List<AccountInfo> accounts) {
        // A token handed in wins; otherwise the first logged-in account in list order gives its
        // token.
        if (token != null) {
            return token;
        }
        for (AccountInfo account : accounts) {
            if (account.loggedIn) {
                return account.token;
            }
        }
        return null;
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        // uuid is the scan address's uuid query value. Example: a scan address ending in ?uuid=abc
        // sends uuid=abc.
        final String uuid = Uri.parse(qrCode).getQueryParameter("uuid");
        // The token is resolved once, before the request is built.
        final String userToken = userToken(token, getAccountDataManager().getAccounts());
        return new ServerClient<QrCodeInfo>(activity, productId, sdkConfig).execute(new BaseQrCodeRequest<QrCodeInfo>(1, "/api/qrcode/scan") {
            @Override
            public ArrayList<NetParam> buildParams(Context context) {
                ArrayList<NetParam> params = new ArrayList<>();
                // A scan address without a uuid sends an empty uuid.
                params.add(new NameValueParam("uuid", uuid == null ? "" : uuid));
                // With no token at all, the token parameter is left out, not sent empty.
                if (userToken != null) {
                    params.add(new NameValueParam("token", userToken));
                }
                return params;
            }

            @Override
            protected Object parseResult(Context context, JSONObject result) {
                return QrCodeInfo.parse(result);
            }
        });
    }
}
