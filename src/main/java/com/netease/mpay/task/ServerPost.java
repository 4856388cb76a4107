/*
 * Base for server tasks that send a flat list of names and values and turn the JSON answer into a
 * T. A subclass gives the path and the pairs to its constructor and implements read.
 * performRequest hands ServerClient an anonymous request whose buildParams turns pairs() into
 * parameters and whose parseResult passes the answer on to read.
 */
package com.netease.mpay.task;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A signed POST of name-value pairs (a null value is left out) to a path of the server, whose
 * answer the task reads.
 */
public abstract class ServerPost<T> extends AsyncRequest {
    private final String path;
    /**
     * Names and values alternate: even indexes hold names, and the odd index after each holds its
     * value.
     */
    private final String[] pairs;

    public ServerPost(Activity activity, String gameId, RequestCallback<T> callback, String path, String... pairs) {
        super(activity, gameId, gameId, callback);
        this.path = path;
        this.pairs = pairs;
    }

    protected abstract T read(JSONObject answer) throws JSONException;

    /** The name-value pairs the request sends. */
    protected String[] pairs() {
        return pairs;
    }

    @Override
    protected Object performRequest(RequestContext ctx) throws ServerException {
        return new ServerClient<T>(activity, productId, sdkConfig).execute(new BaseQrCodeRequest<T>(1, path) {
            @Override
            public ArrayList<NetParam> buildParams(Context context) {
                ArrayList<NetParam> params = new ArrayList<>();
                // Goes through pairs() rather than the field, so a subclass override that appends
                // pairs, as VerifyCertificateTask does, is what gets sent.
                String[] pairs = pairs();
                // Steps two at a time and stops when no value follows. For {"a","1","b",null,"c"}
                // only a=1 is sent: b's value is null and c has no value.
                for (int i = 0; i + 1 < pairs.length; i += 2) {
                    if (pairs[i + 1] != null) {
                        params.add(new NameValueParam(pairs[i], pairs[i + 1]));
                    }
                }
                return params;
            }

            @Override
            protected Object parseResult(Context context, JSONObject result) throws JSONException {
                return read(result);
            }
        });
    }
}
