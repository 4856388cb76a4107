/*
 * Starts the identity SDK's face check with the data given to setData and passes its code and
 * verified flag unchanged to the caller's callback; the game id and uid are only logged.
 */
package com.netease.mpay.realname;

import android.app.Activity;

import com.netease.gl.glidentify.GLIdentifySdk;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.mpay.Logger;

/**
 * Runs the identity check's face check for a user with the data the server gave.
 */
public class FaceVerifier {
    private final Activity activity;
    private final String gameId;
    private final String uid;
    private GLFaceDetectData data;

    public FaceVerifier(Activity activity, String gameId, String uid) {
        this.activity = activity;
        this.gameId = gameId;
        this.uid = uid;
    }

    public FaceVerifier setData(GLFaceDetectData data) {
        this.data = data;
        return this;
    }

    public void start(final FaceVerifyCallback callback) {
        Logger.log("FaceVerifier start: " + gameId + " " + uid);
        // setData must come first, since start reads data; the SDK is initialized again on each
        // start, just before the check.
        GLIdentifySdk.init(activity);
        GLIdentifySdk.startIdentify(activity, data.toIdentifyData(), new GLIdentifyProfile.IdentifyResultCallBack() {
            @Override
            public void onResult(int code, boolean isVerify) {
                callback.onResult(code, isVerify);
            }
        }, 0);
    }
}
