/*
 * Shows an alert that cannot be cancelled, with one positive button for the given activity; OK is
 * the default label.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.mpay.R;

/**
 * A message with one button; the button's listener runs as the dialog closes.
 */
public class ConfirmDialog {
    private final Activity activity;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message) {
        show(message, activity.getString(R.string.netease_mpay__ok), null);
    }

    public void show(String message, String button, DialogInterface.OnClickListener listener) {
        // A finishing activity gets no dialog; otherwise back or outside taps cannot close the
        // dialog, so the button is the only way out.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(button, listener).show();
    }
}
