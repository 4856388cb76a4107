/*
 * Each request is a POST of the body's JSON text to SdkConfig's server plus the given path, sent
 * through OkHttp's enqueue. The answer is reduced to a NewBaseResponse (retcode, retdesc, result
 * as JSON text), with network and parse faults mapped to the SDK's own codes. deliver then posts
 * it to the main thread, where parse turns the data into the callback's type argument and the
 * callback gets success, or parseFailureBySelf and, when that returns false, onUnhandledFail.
 */
package com.netease.epay.sdk.base.network;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request (JSON body) to the pay server (SdkConfig) and hands its answer to the callback
 * on the main thread; a null callback sends and forgets.
 */
public class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void startRequest(String url, JSONObject body, boolean showLoading, FragmentActivity activity, NetCallback callback) {
        startRequest(url, body, showLoading, activity, callback, false);
    }

    public static void startRequest(String url, JSONObject body, boolean showLoading, final FragmentActivity activity,
                                    final NetCallback callback, boolean retry) {
        // serverUrl always ends in a slash, so the path is appended as given, e.g.
        // query_config.htm.
        Request request = new Request.Builder().url(SdkConfig.serverUrl() + url)
                .post(RequestBody.create(JSON, body.toString())).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("request " + url + " failed: " + e);
                // A network fault becomes EP0001 with no data, so the callback takes its failure
                // path.
                deliver(activity, callback, new NewBaseResponse("EP0001", "网络异常，请检查网络设置", null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body reads as empty text, which then fails to parse and becomes
                // EP0002.
                String text = response.body() == null ? "" : response.body().string();
                NewBaseResponse answer;
                try {
                    JSONObject json = new JSONObject(text);
                    JSONObject result = json.optJSONObject("result");
                    // A missing retcode reads as an empty string and is never success; the data is
                    // kept as JSON text for deliver to convert.
                    answer = new NewBaseResponse(json.optString("retcode"), json.optString("retdesc"),
                            result == null ? null : result.toString());
                } catch (Exception e) {
                    answer = new NewBaseResponse("EP0002", "服务器返回数据异常", null);
                }
                deliver(activity, callback, answer);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final FragmentActivity activity, final NetCallback callback, final NewBaseResponse response) {
        if (callback == null) {
            return;
        }
        // Callbacks run on the main looper, so they may touch views.
        MAIN.post(() -> {
            if (callback instanceof AbsNetCallback) {
                // The data is converted before the success check, so a failure's
                // parseFailureBySelf also sees the converted object.
                response.result = ((AbsNetCallback) callback).onBodyJson((String) response.result);
                if (response.isSuccess()) {
                    callback.success(activity, response.result);
                } else if (!callback.parseFailureBySelf(response)) {
                    callback.onUnhandledFail(activity, response);
                }
            } else if (response.isSuccess()) {
                // A plain callback's data is converted only on success; on failure response.result
                // stays JSON text.
                callback.success(activity, parse(callback, (String) response.result));
            } else if (!callback.parseFailureBySelf(response)) {
                callback.onUnhandledFail(activity, response);
            }
        });
    }

    /** The result as the callback's type argument (JSONObject, a model, or null). */
    static Object parse(NetCallback callback, String result) {
        if (result == null) {
            return null;
        }
        Type type = Object.class;
        // Walks up from the callback's class to the first generic superclass; an anonymous new
        // NetCallback<JSONObject>() {} yields JSONObject.
        for (Class<?> c = callback.getClass(); c != null && c != NetCallback.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
                break;
            }
        }
        try {
            // With no type argument found the type stays Object, which also gets a JSONObject.
            if (type == JSONObject.class || type == Object.class) {
                return new JSONObject(result);
            }
            return SdkGson.getGson().fromJson(result, type);
        } catch (Exception e) {
            LogUtil.d("bad result " + result + ": " + e);
            // Unparsable data reaches the callback as null instead of throwing on the main thread.
            return null;
        }
    }
}
