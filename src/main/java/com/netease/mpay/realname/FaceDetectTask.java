package com.netease.mpay.realname;

import android.app.Activity;

import com.netease.mpay.intent.IntentData;

/**
 * A face check that a web page asks for: the identity check's face check with the page's data;
 * codes 2 (adult) and 6 (minor) pass.
 */
public class FaceDetectTask {
    private final Activity activity;
    private final String gameId;
    private Result result;

    public FaceDetectTask(Activity activity, String gameId, IntentData.CommonData clientConfig) {
        this.activity = activity;
        this.gameId = gameId;
    }

    public FaceDetectTask withResult(Result result) {
        // start needs a result. Without one, result.data throws NullPointerException, which the
        // catch turns into onError(-1).
        this.result = result;
        return this;
    }

    public void start(final FaceDetectCallback callback) {
        try {
            // No user id is passed. FaceVerifier uses it only in its log.
            new FaceVerifier(activity, gameId, null).setData(result.data).start(new FaceVerifyCallback() {
                @Override
                public void onResult(int code, boolean verified) {
                    // Only the code decides. The verified flag is not read.
                    if (code == 2 || code == 6) {
                        callback.onSuccess(result.text);
                    } else {
                        // A failure always has an empty message.
                        callback.onFailure(result.text, code, "");
                    }
                }
            });
        } catch (RuntimeException e) {
            // A runtime error while starting is reported as code -1 with the exception's message.
            callback.onError(-1, e.getMessage());
        }
    }

    /** The page's request: its text and the face check's data in it. */
    public static class Result {
        public final String text;
        public final GLFaceDetectData data;

        Result(String text, GLFaceDetectData data) {
            this.text = text;
            this.data = data;
        }

        /** The page's text as a request, or null when it is not one. */
        public static Result parse(String text) {
            // Null text or a page text that GLFaceDetectData cannot parse gives null.
            GLFaceDetectData data = text == null ? null : GLFaceDetectData.parse(text);
            return data == null ? null : new Result(text, data);
        }
    }
}
