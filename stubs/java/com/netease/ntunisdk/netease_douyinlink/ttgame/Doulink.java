// Stand-in for the host's video-link module (link authorisation): there is no video app here, so
// every authorisation fails.
package com.netease.ntunisdk.netease_douyinlink.ttgame;

public class Doulink {
    private static final Doulink INSTANCE = new Doulink();

    public interface DoulinkAuthCallback {
        void onFailure(int errCode, String message);

        void onSuccess(String result);
    }

    public static Doulink getInst() {
        return INSTANCE;
    }

    public void execute(String oauthParam, DoulinkAuthCallback callback) {
        callback.onFailure(-1, "video app not installed");
    }
}
