package com.netease.mpay.login.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.Logger;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.LoginFinisher;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.RulePage;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginData;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.server.response.TextValueResp;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.CloseResult;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.task.GetWebLinkTask;
import com.netease.mpay.widget.LayoutCallbackHolder;
import com.netease.mpay.widget.ReceiverRegistry;

import java.util.Locale;

/**
 * A login screen: the results of the screens it opens come to handleResult; its dialogs, the
 * stage of the login, and the links it opens. A screen that signs in through an outside app
 * launches it (launchAuthApp) and waits for its answer, a broadcast under getBroadcastClassName()
 * (extras "success" and "code"), then logs in with the code and hands the user to its opener.
 */
public abstract class BaseLoginActivity extends AbstractIntentActivity {
    /**
     * Dialogs are built on this screen's activity, so they close with it.
     */
    private final LayoutCallbackHolder.LayoutCallback dialogHelper = new LayoutCallbackHolder.LayoutCallback() {
        @Override
        public void showDialog(String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                               String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
            // The cancelable flag also decides whether the back key or a tap outside dismisses the
            // dialog.
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(positiveText, positiveListener)
                    .setNegativeButton(negativeText, negativeListener).setCancelable(cancelable).show();
        }

        @Override
        public void showMessage(String message) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    };

    public BaseLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return parseLoginData(intent);
    }

    protected LoginData parseLoginData(Intent intent) {
        return new LoginData(intent);
    }

    /**
     * Does nothing by default, so the listener is never called. A screen that waits on an outside
     * app must override it.
     */
    public void login(String authCode, LoginFlow.LoginListener listener) {
    }

    /** Opens the outside app; false when it can't be. */
    public boolean launchAuthApp() {
        return false;
    }

    /** The action of the outside app's answer; none for a screen that waits on no app. */
    public String getBroadcastClassName() {
        return null;
    }

    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A screen without an outside app registers nothing. A screen restored from saved state
        // neither registers nor launches again, so the app is opened once per login.
        if (getBroadcastClassName() == null || savedInstanceState != null) {
            return;
        }
        // Registered before the launch, so an answer cannot arrive before the receiver is there.
        ReceiverRegistry.register(activity, getBroadcastClassName(), getBroadcastClassName(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistered on the first answer, so only one answer is ever handled.
                ReceiverRegistry.unregister(activity, getBroadcastClassName());
                // A missing "success" extra reads false and counts as a cancel.
                if (!intent.getBooleanExtra(LoginFinisher.EXTRA_SUCCESS, false)) {
                    new CancelResult().deliver(activity);
                    return;
                }
                // The code goes to login(). Its outcome is answered to the opener as a login or an
                // error.
                login(intent.getStringExtra("code"), new LoginFlow.LoginListener() {
                    @Override
                    public void onLoginSuccess(String loginChannel, UserInfoResponse userInfo) {
                        new LoginResult(userInfo).deliver(activity);
                    }

                    @Override
                    public void onError(RequestCallback.LoginError error, String message) {
                        new ErrorResult(message).deliver(activity);
                    }
                });
            }
        });
        // If the app cannot be opened, the receiver is removed so no late answer is handled, and
        // the opener gets the login-failed message.
        if (!launchAuthApp()) {
            ReceiverRegistry.unregister(activity, getBroadcastClassName());
            new ErrorResult(PluginHolder.getString(activity, R.string.netease_mpay__login_failed)).deliver(activity);
        }
    }

    /** The answer of a screen this one opened. */
    protected void handleResult(ActivityIntent intent) {
        // a login (or close) in a screen opened from this one ends this one's login too
        if (intent instanceof LoginResult || intent instanceof CloseResult) {
            deliverResult(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ActivityIntent result) {
        // A return with no answer that could be read is ignored.
        if (result != null) {
            handleResult(result);
        }
    }

    protected LayoutCallbackHolder.LayoutCallback getDialogHelper() {
        return dialogHelper;
    }

    protected void setLoginStage(int stage) {
        Logger.log("login stage " + stage);
    }

    /** The screen is built again from its intent. */
    protected void restartPage() {
        activity.recreate();
    }

    protected boolean isClosed() {
        return activity.isFinishing();
    }

    protected void openUrl(String url) {
        // If no app can show the link, or the address is bad, the error is only logged and the
        // screen stays as it was.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /** A rule page: the server names its address (link key: the type's name), opened as the other links. */
    protected void openRule(RulePage.Type type) {
        // Locale.ROOT keeps the key the same on every device locale: a type named ABC always gives
        // "abc".
        openWebLink(type.name().toLowerCase(Locale.ROOT));
    }

    /** The support page (from: the screen that asks, 1 the login screen), opened as the rule pages. */
    protected void openSupport(int from) {
        Logger.log("support page from " + from);
        openWebLink("support");
    }

    private void openWebLink(String linkKey) {
        // The screen's data must be a LoginIntentData, or this cast throws. parseLoginData's
        // LoginData passes this cast.
        new GetWebLinkTask(activity, ((LoginIntentData) intentData).getGameId(), null, GetWebLinkTask.LinkType.OUTGOING)
                .setLinkKey(linkKey).setCallback(new RequestCallback<TextValueResp>() {
                    @Override
                    public void onSuccess(TextValueResp link) {
                        openUrl(link.value);
                    }

                    @Override
                    public void onFailure(RequestCallback.LoginError error, String message) {
                        // On failure the server's message is shown as a toast and no page is
                        // opened.
                        toast(message);
                    }
                }).execute();
    }

    /** The login ends here: the user goes back to the screen that opened this one. */
    protected void completeLogin(String token, UserInfoResponse userInfo) {
        new LoginResult(token, userInfo).deliver(activity);
    }

    /** The screen's answer to the screen that opened it. */
    protected void deliverResult(ActivityIntent data) {
        data.deliver(activity);
    }

    /** The close button: the whole login ends. */
    public void onCloseClicked() {
        new CloseResult().deliver(activity);
    }

    /** The return button: back to the screen that opened this one. */
    public void onReturnClicked() {
        new CancelResult().deliver(activity);
    }

    /** Another way to log in: the screen that opened this one offers them. */
    protected void navigateTo(int target) {
        Logger.log("navigate to " + target);
        // The target is only logged. The screen returns to its opener as if the return button were
        // pressed.
        onReturnClicked();
    }

    /** The screen comes into view (true) or leaves it (false): its window gains or loses the focus. */
    public void onVisibilityChanged(boolean isActivity) {
    }

    @Override
    protected void onWindowFocusChanged(boolean hasFocus) {
        // The window's focus is what counts as being in view.
        onVisibilityChanged(hasFocus);
    }

    /** The styles of the game's config for the screen's view. */
    protected SdkConfig createViewConfig(SdkConfig config) {
        // A missing config gives a default SdkConfig, so the view never gets null.
        return config == null ? new SdkConfig() : config;
    }
}
