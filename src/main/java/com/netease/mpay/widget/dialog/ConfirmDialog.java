/*
 * Builds and shows an AlertDialog on the activity and keeps the last one shown so dismiss can
 * close it; one show form reports through a Listener, the other takes the caller's click listeners
 * and a cancelable flag.
 */
package com.netease.mpay.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** A question with a confirm and a cancel button. */
public class ConfirmDialog {
    /**
     * Besides confirm or cancel, onDismiss is called whenever the dialog closes, so a button press
     * reaches the listener twice: first the button call, then onDismiss.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    private final Activity activity;
    private AlertDialog dialog;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message, String confirmText, String cancelText, final Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(confirmText, (d, w) -> listener.onConfirm());
        // A null cancel text leaves out the negative button, giving a one-button dialog.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (d, w) -> listener.onCancel());
        }
        // Each show replaces the kept dialog, so dismiss only reaches the most recent one.
        dialog = builder.create();
        dialog.setOnDismissListener(d -> listener.onDismiss());
        dialog.show();
    }

    public void show(String message, String confirmText, DialogInterface.OnClickListener confirmListener,
                     String cancelText, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        dialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(confirmText, confirmListener).setNegativeButton(cancelText, cancelListener).show();
    }

    public void dismiss() {
        // Calling dismiss before any show does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
