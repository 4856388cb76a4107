/*
 * A web page screen that loads a link from MobileDisabledFlow in verify mode and lets the page
 * start face detection through onGLFaceDetect. A successful detection passes its text to the
 * intent's callback and closes the screen. A failed one asks MobileDisabledFlow again in
 * face-failed mode and loads the returned URL into the web view. The two flags keep the auth link
 * from being loaded twice and let the callback get either onSuccess or a single onCancel on
 * destroy.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ChannelSupport;
import com.netease.mpay.Logger;
import com.netease.mpay.auth.MobileDisabledFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.MobileDisabledIntent;
import com.netease.mpay.intent.ResetResult;
import com.netease.mpay.realname.FaceDetectCallback;
import com.netease.mpay.realname.FaceDetectTask;
import com.netease.mpay.server.response.TextValueResp;
import com.netease.mpay.widget.ConfirmDialog;
import com.netease.mpay.widget.webview.BaseWebActivity;

public class MobileDisabledActivity extends BaseWebActivity {

    /**
     * Set only after a URL from loadAuthLink has actually been loaded, so a failed request can be
     * repeated by a later detection failure.
     */
    private boolean linkLoaded;
    /**
     * True once the callback has been told the outcome; it keeps onDestroy from also sending
     * onCancel.
     */
    private boolean linkHandled;

    public MobileDisabledActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return createData(intent);
    }

    protected MobileDisabledIntent createData(Intent activityIntent) {
        return new MobileDisabledIntent(activityIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadLink(new MobileDisabledFlow(
                activity,
                ((MobileDisabledIntent) intentData).getGameId(),
                ((MobileDisabledIntent) intentData).getClientConfig(),
                MobileDisabledFlow.Mode.MOBILE_DISABLED_VERIFY
        ).withExtra(((MobileDisabledIntent) intentData).extra));
    }

    @Override
    public void onGLFaceDetect(String text) {
        Logger.log("MobileDisabled onGLFaceDetect: " + text);

        // A null parse result and an unsupported channel each show a fixed message and stop
        // without starting detection.
        FaceDetectTask.Result task = FaceDetectTask.Result.parse(text);
        if (null == task) {
            new ConfirmDialog(activity).show("\u5524\u8d77\u4eba\u8138\u8bc6\u522b\u5931\u8d25\u3002(-1)");
            return;
        }
        if (!ChannelSupport.isFaceDetectAvailable()) {
            Logger.log("WebLinks onGLFaceDetect: not support, ignore");
            new ConfirmDialog(activity).show("\u5524\u8d77\u4eba\u8138\u8bc6\u522b\u5931\u8d25\u3002(-2)");
            return;
        }

        FaceDetectTask detectTask = new FaceDetectTask(
                activity,
                ((MobileDisabledIntent) intentData).getGameId(),
                ((MobileDisabledIntent) intentData).getClientConfig()
        );
        // Failure and error are handled alike: both fall back to the face-failed link.
        detectTask.withResult(task).start(new FaceDetectCallback() {
            @Override
            public void onSuccess(String text) {
                finishWithResult(text);
            }

            @Override
            public void onFailure(String text, int code, String message) {
                loadAuthLink();
            }

            @Override
            public void onError(int code, String message) {
                loadAuthLink();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is optional. When it is present and nothing has been reported, destroying
        // the screen counts as a cancel with an empty message.
        if (null != ((MobileDisabledIntent)intentData).callback && !linkHandled) {
            ((MobileDisabledIntent)intentData).callback.onCancel("");
            linkHandled = true;
        }
    }

    @Override
    public void closeWindow() {
        CancelResult r = new CancelResult();
        // Closing delivers a CancelResult, including after finishWithResult; the success text
        // reaches the caller only through the callback.
        r.deliver(activity);
    }

    private void loadAuthLink() {
        if (linkLoaded) {
            return;
        }

        MobileDisabledFlow flow = new MobileDisabledFlow(
                activity,
                ((MobileDisabledIntent) intentData).getGameId(),
                ((MobileDisabledIntent) intentData).getClientConfig(),
                MobileDisabledFlow.Mode.MOBILE_DISABLED_FACE_FAILED)
                .withExtra(((MobileDisabledIntent) intentData).extra);
        flow.setCallback(new RequestCallback<TextValueResp>() {
                    @Override
                    public void onFailure(RequestCallback.LoginError error, String message) {
                        // needsReset errors deliver a ResetResult; every other error toasts its
                        // message and closes the window.
                        if (error.needsReset()) {
                            ResetResult pr = new ResetResult();
                            pr.deliver(activity);
                        } else {
                            toast(message);
                            closeWindow();
                        }
                    }

                    @Override
                    public void onSuccess(TextValueResp response) {
                        // A null web view or response leaves linkLoaded false, so the next failed
                        // detection tries again.
                        if (webView != null && null != response) {
                            Logger.log("InitLinkTask:" + response.value);
                            webView.loadUrl(response.value);
                            linkLoaded = true;
                        }
                    }
                })
                .execute();
    }

    private void finishWithResult(String mobileLink) {
        // The flag is set only when a callback exists; without one, the screen only closes.
        if (null != ((MobileDisabledIntent)intentData).callback) {
            ((MobileDisabledIntent)intentData).callback.onSuccess(mobileLink);
            linkHandled = true;
        }
        closeWindow();
    }

    @Override
    protected WebPageParams createPageParams() {
        return new WebPageParams(((MobileDisabledIntent)intentData).getPageUrl());
    }
}
