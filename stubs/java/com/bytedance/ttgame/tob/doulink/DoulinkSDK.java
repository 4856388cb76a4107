// Stand-in for the video app's game-link SDK (outside code): it has no video app to ask here, so
// its authorisation alert is never shown and an OAuth result is only logged.
package com.bytedance.ttgame.tob.doulink;

import android.content.Context;
import android.util.Log;

public class DoulinkSDK {
    public interface OAuthCallback {
        void onResult(boolean success, String message);
    }

    public static void handleOAuthResult(Context context, boolean success) {
        Log.i("DoulinkSDK", "OAuth result " + success);
    }

    /** False: no alert could be shown. */
    public static boolean showOAuthAlert(Context context, String url, OAuthCallback callback) {
        return false;
    }
}
