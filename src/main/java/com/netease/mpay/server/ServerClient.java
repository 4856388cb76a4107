/*
 * Builds, sends and reads one signed server call: execute takes the request's parameters through
 * signedParams, sends them on the shared HTTP client and turns the JSON answer into the request's
 * own type through its parse method. Failures come back in three kinds: a transport error or
 * unreadable body is a NETWORK ServerException, a non-zero code is built by error with the extra
 * that code carries, and a parse failure is an UnknownErrorException. Apart from the static HTTP
 * client, an instance holds only the fields it was constructed with.
 */
package com.netease.mpay.server;

import com.netease.mpay.server.response.ItemListResp;
import com.netease.mpay.server.response.KeyValueResp;
import com.netease.mpay.server.response.OneClickBindResp;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.GlobalConfig;
import com.netease.mpay.Logger;
import com.netease.mpay.ServerAddress;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends one request to the server (ServerAddress's API prefix + the request's path; method 0 as
 * GET with the parameters in the query, else a form POST) and reads its JSON answer. Every request
 * carries the game id and the client's time, and is signed: "sign" is the HMAC-SHA256 (hex) of the
 * parameters sorted by name as "name=value" joined by '&', keyed with the game's secret key. An
 * answer with a code other than 0 becomes a ServerException.
 */
public class ServerClient<T> {
    /**
     * One client shared by every instance; a connect over 10 seconds or a read over 15 throws an
     * IOException, which execute reports as NETWORK.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private final Activity activity;
    private final String productId;
    private final SdkConfig sdkConfig;

    /** What a request says of itself: method, path, parameters, and how its answer reads. */
    public abstract static class Request<T> {
        public final int method;
        public final String path;
        /**
         * Optional; when set, execute sends it as the X-Trace-Id header.
         */
        public String traceId;

        protected Request(int method, String path) {
            this.method = method;
            this.path = path;
        }

        public abstract ArrayList<NetParam> getParams(Context context);

        protected abstract T parse(Context context, JSONObject data) throws JSONException;
    }

    public ServerClient(Activity activity, String productId, SdkConfig sdkConfig) {
        this.activity = activity;
        this.productId = productId;
        this.sdkConfig = sdkConfig;
    }

    /** The parameters as sent: the request's own, the common ones it does not give, and the sign. */
    ArrayList<NetParam> signedParams(Request<T> request) {
        // A new list, so adding game_id, ts and sign does not change the list the request
        // returned.
        ArrayList<NetParam> params = new ArrayList<>(request.getParams(activity));
        boolean hasGameId = false;
        for (NetParam param : params) {
            hasGameId |= "game_id".equals(param.getName());
        }
        // game_id is added only when the request gives none, so a request's own game_id is the one
        // signed and sent.
        if (!hasGameId) {
            params.add(new NameValueParam("game_id", productId));
        }
        // Seconds since the epoch: 12345 ms gives ts 12.
        params.add(new NameValueParam("ts", String.valueOf(System.currentTimeMillis() / 1000)));
        // The sign covers every parameter so far, game_id and ts included, and is appended
        // afterwards, so it is not part of its own input.
        params.add(new NameValueParam("sign", sign(params, GlobalConfig.secretKey)));
        return params;
    }

    public static String sign(ArrayList<NetParam> params, String key) {
        // Sorted on a copy by String.compareTo, which is case-sensitive ("Z" sorts before "a");
        // the sort is stable, so equal names keep their order.
        ArrayList<NetParam> sorted = new ArrayList<>(params);
        Collections.sort(sorted, new Comparator<NetParam>() {
            @Override
            public int compare(NetParam a, NetParam b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder text = new StringBuilder();
        for (NetParam param : sorted) {
            // Values go in unescaped; for a=1, ts=5 and game_id=g the text is a=1&game_id=g&ts=5.
            text.append(text.length() == 0 ? "" : "&").append(param.getName()).append('=').append(param.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, a negative byte such as -1 as ff, so
                // the 32-byte MAC gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A crypto failure is thrown unchecked, not as a ServerException.
            throw new IllegalStateException(e);
        }
    }

    /** A request whose answer is one key and its value. */
    @SuppressWarnings("unchecked")
    public KeyValueResp executeForResult(Request<KeyValueResp> request) throws ServerException {
        // Only the type argument changes, so this same client runs execute, and the request's
        // parse gives the KeyValueResp.
        return ((ServerClient<KeyValueResp>) this).execute(request);
    }

    public T execute(Request<T> request) throws ServerException {
        ArrayList<NetParam> params = signedParams(request);
        HttpUrl url = HttpUrl.parse(ServerAddress.getApiPrefix() + request.path);
        // An address that does not parse fails here, before anything is sent.
        if (url == null) {
            throw new ServerException.UnknownErrorException().withMessage("bad address " + request.path);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // Any method other than 0 posts a form; both ways send the same signed parameters.
        if (request.method == 0) {
            HttpUrl.Builder query = url.newBuilder();
            for (NetParam param : params) {
                query.addQueryParameter(param.getName(), param.getValue());
            }
            builder.url(query.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (NetParam param : params) {
                form.add(param.getName(), param.getValue());
            }
            builder.url(url).post(form.build());
        }
        if (request.traceId != null) {
            builder.header("X-Trace-Id", request.traceId);
        }
        JSONObject json;
        // The response is closed by try-with-resources. The HTTP status is not read; any body is
        // parsed as JSON, and a missing body is parsed as "", which throws JSONException and so
        // reports NETWORK.
        try (Response response = HTTP.newCall(builder.build()).execute()) {
            json = new JSONObject(response.body() == null ? "" : response.body().string());
        } catch (IOException | JSONException e) {
            Logger.log(e);
            throw new ServerException(ServerCode.NETWORK, e.getMessage());
        }
        // An answer with no code field counts as code 0, a success.
        int code = json.optInt("code", 0);
        if (code != 0) {
            throw error(code, json);
        }
        try {
            // A JSON error or a runtime exception inside parse becomes an UnknownErrorException
            // with its message.
            return request.parse(activity, json);
        } catch (JSONException | RuntimeException e) {
            Logger.log(e);
            throw new ServerException.UnknownErrorException().withMessage(e.getMessage());
        }
    }

    /** A refusal, with the extra that its code carries. */
    static ServerException error(int code, JSONObject json) {
        // The reason field is the message and the whole answer is attached; each case below adds
        // only its code's extra.
        ServerException e = new ServerException(code, json.optString("reason")).setJson(json);
        switch (code) {
            case 1340:
                return e.setExtra(new ServerException.StringPair(json.optString("ticket"), json.optString("ticket_type")));
            case 1437:
                return e.setExtra(ServerException.ChannelMigrateInfo.parse(json));
            case 3002:
                return e.setExtra(json.optString("verify_url"));
            // 1450 reads detail as a string, while the default case reads it as an object.
            case 1450:
                return e.setExtra(json.optString("detail"));
            case 1460:
                return e.setExtra(relatedAccounts(json));
            case 1461: {
                OneClickBindResp bind = new OneClickBindResp();
                bind.mobile = json.optString("mobile");
                bind.maskNumber = json.optString("mask_number");
                bind.functionCode = json.optInt("function_code");
                bind.sdkChannelCode = json.optString("sdk_channel_code");
                bind.threeNetType = json.optInt("three_net_type");
                return e.setExtra(bind);
            }
            case 1462: {
                JSONObject account = json.optJSONObject("account_info");
                // Without account_info the error carries no extra.
                return account == null ? e : e.setExtra(new ServerException.AccountInfo(account.optString("access_token"),
                        account.optString("display_name")));
            }
            default:
                // Any other code gets an ErrorDetail of its title and content only when detail is
                // a JSON object.
                JSONObject detail = json.optJSONObject("detail");
                return detail == null ? e : e.setExtra(new ServerException.ErrorDetail(detail.optString("title"), detail.optString("content")));
        }
    }

    /** The accounts that share a number (1460), each as VerifyOneClickRequest reads them: name, login type, relation id. */
    private static ItemListResp relatedAccounts(JSONObject json) {
        ItemListResp list = new ItemListResp();
        list.title = json.optString("title");
        list.content = json.optString("content");
        list.items = new ArrayList<>();
        org.json.JSONArray ids = json.optJSONArray("related_accounts");
        // A missing related_accounts array leaves items as an empty list rather than null.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject id = ids.optJSONObject(i);
            list.items.add(new ItemListResp.ItemEntry(id.optString("username"), id.optInt("login_type"), id.optString("relation_id")));
        }
        return list;
    }
}
