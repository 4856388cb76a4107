/*
 * Runs the KK channel login as a web page. onCreate sets the orientation and the channel title,
 * then loads an auth page built from the launch intent. It also records a show event. Two flags
 * track how the screen ends. onWebSuccess sets finished and reports success. closeWindow reports
 * again only from flags: success if succeeded is set, cancel if neither flag is set, and nothing
 * if the page already finished.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ChannelSupport;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.AuthFlow;
import com.netease.mpay.intent.CloseHelper;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.KkLoginIntent;
import com.netease.mpay.widget.ActionTracker;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.webview.WebActivity;

public class KkLoginActivity extends WebActivity {
    private boolean finished;
    private boolean succeeded;
    private Resources resources;

    public KkLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    private void startKkLogin() {
        // Both flags are cleared before the page loads, so a new load counts as unfinished until
        // onWebSuccess runs.
        finished = false;
        succeeded = false;
        // guestBind picks GUEST_BIND_KK over KK_LOGIN and is also passed to build, so one intent
        // flag sets both the flow type and the page request.
        loadPage(new AuthFlow(activity, ((KkLoginIntent) intentData).gameId(), ((KkLoginIntent) intentData).session(), ((KkLoginIntent) intentData).guestBind ? AuthFlow.Type.GUEST_BIND_KK : AuthFlow.Type.KK_LOGIN).build(null, ((KkLoginIntent) intentData).params, ((KkLoginIntent) intentData).guestBind));
    }

    private void setChannelTitle() {
        super.setPageTitle(PluginHolder.getString(activity, R.string.netease_mpay__login_channel_kk));
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return createData(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelSupport.setOrientationSafely(activity, 1);
        resources = activity.getResources();
        setChannelTitle();
        startKkLogin();
        ActionTracker.trackShow(activity, ActionTracker.Scene.KK_LOGIN);
        ErrorNotifier.reset();
    }

    protected KkLoginIntent createData(Intent intent) {
        return new KkLoginIntent(intent);
    }

    @Override
    public void closeWindow() {
        (new CloseHelper()).run(activity);
        // The order of checks keeps a single report per screen. After onWebSuccess has set
        // finished, closing adds nothing. Closing earlier reports cancel with result code 1.
        if (succeeded) {
            ActionTracker.trackResult(activity, ActionTracker.Scene.KK_LOGIN, "success");
            ErrorNotifier.notifyResult(0, 0);
        } else if (!finished) {
            ActionTracker.trackResult(activity, ActionTracker.Scene.KK_LOGIN, "cancel");
            ErrorNotifier.notifyResult(1, 0);
        }
    }

    @Override
    protected WebActivity.Config createWebConfig() {
        return new WebActivity.Config(((KkLoginIntent) intentData).getWebParams());
    }

    @Override
    protected void onWebSuccess() {
        super.onWebSuccess();
        // Setting finished here stops the later closeWindow from also reporting a cancel.
        finished = true;
        ActionTracker.trackResult(activity, ActionTracker.Scene.KK_LOGIN, "success");
        ErrorNotifier.notifyResult(0, 0);
    }
}
