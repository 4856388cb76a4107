// Stand-in for the host's video-link plug-in (its link authorization): records the link it is
// handed and, on the main thread, answers with the link's query parameters as JSON, or fails (-2)
// for a link without any.
package com.netease.ntunisdk.netease_douyinlink.ttgame;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Doulink {
    private static final Doulink INSTANCE = new Doulink();

    public interface DoulinkAuthCallback {
        void onFailure(int errCode, String message);

        void onSuccess(String result);
    }

    public static Doulink getInst() {
        return INSTANCE;
    }

    public void execute(String oauthParam, final DoulinkAuthCallback callback) {
        DataLink.record("Doulink.execute", oauthParam);
        final JSONObject result = new JSONObject();
        Uri uri = Uri.parse(oauthParam);
        try {
            for (String name : uri.getQueryParameterNames()) {
                result.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.length() == 0) {
                    callback.onFailure(-2, "no auth parameters");
                } else {
                    callback.onSuccess(result.toString());
                }
            }
        });
    }
}
