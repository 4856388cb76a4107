/*
 * Wraps one plain Dialog that shows the login progress layout; show and dismiss both act on that
 * same dialog.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.Dialog;

import com.netease.mpay.R;

/**
 * A progress dialog while a request runs.
 */
public class LoadingDialog {
    private final Dialog dialog;

    private LoadingDialog(Activity activity, boolean cancelable) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.netease_mpay__login_progress_dialog);
        // With cancelable false, back presses and outside taps leave the dialog up until dismiss
        // is called.
        dialog.setCancelable(cancelable);
    }

    public static LoadingDialog create(Activity activity, boolean cancelable) {
        return new LoadingDialog(activity, cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
