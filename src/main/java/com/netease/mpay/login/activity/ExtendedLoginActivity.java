package com.netease.mpay.login.activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.widget.ErrorNotifier;

/**
 * A sign-in screen of its own, opened with its intent data: it shows its errors in a dialog and
 * answers the screen (or the game) that opened it.
 */
public abstract class ExtendedLoginActivity extends AbstractIntentActivity {
    private ErrorNotifier errorNotifier;

    public ExtendedLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    protected ErrorNotifier getErrorNotifier() {
        if (errorNotifier == null) {
            errorNotifier = new ErrorNotifier(activity);
        }
        return errorNotifier;
    }
}
