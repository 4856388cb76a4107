package com.netease.mpay.login.activity;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.CloseResult;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.widget.ErrorNotifier;

/**
 * A sign-in screen of its own, opened with its intent data: it shows its errors in a dialog and
 * answers the screen that opened it. A login or a close in a screen it opened ends here too; a
 * cancel there comes back to this one.
 */
public abstract class ExtendedLoginActivity extends AbstractIntentActivity {
    private ErrorNotifier errorNotifier;

    public ExtendedLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Made on first use, so every error of this screen goes through one notifier.
     */
    protected ErrorNotifier getErrorNotifier() {
        if (errorNotifier == null) {
            errorNotifier = new ErrorNotifier(activity);
        }
        return errorNotifier;
    }

    protected void showMessage(String message) {
        getErrorNotifier().show(message);
    }

    /** A request failed: its text over the screen, which stays for another try. */
    protected void handleError(RequestCallback.LoginError error, String message, Object extra) {
        getErrorNotifier().show(message);
    }

    /** The styles of the game's config for the screen's view. */
    protected SdkConfig createConfigParam(SdkConfig config) {
        // A game with no config gets a default SdkConfig, so the view never gets null.
        return config == null ? new SdkConfig() : config;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ActivityIntent result) {
        // Only a login or a close from the opened screen ends this one as well. A cancel or any
        // other result leaves this screen open for another try.
        if (result instanceof LoginResult || result instanceof CloseResult) {
            result.deliver(activity);
        }
    }
}
