// Stand-in for the video app's link SDK: records an authorization result it is handed; the
// authorization alert is not drawn: it records the link and, on the main thread, answers
// accepted for a link that is there.
package com.bytedance.ttgame.tob.doulink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DoulinkSDK {
    public interface OAuthCallback {
        void onResult(boolean success, String message);
    }

    public static void handleOAuthResult(Context context, boolean success) {
        System.out.println("[host] DoulinkSDK.handleOAuthResult " + success);
    }

    public static boolean showOAuthAlert(Context context, final String url, final OAuthCallback callback) {
        System.out.println("[host] DoulinkSDK.showOAuthAlert " + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(true, "");
            }
        });
        return true;
    }
}
