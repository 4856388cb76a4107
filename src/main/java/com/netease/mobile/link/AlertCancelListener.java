/*
 * Cancel-button handler for dialogs built by AlertDialogHolder.showAlert: it logs the click,
 * dismisses the dialog, then runs the holder's cancel listener if one was given.
 */
package com.netease.mobile.link;

import android.app.Dialog;
import android.view.View;

public final class AlertCancelListener extends CustomClickListener {
    public final AlertDialogHolder holder;
    public final Dialog dialog;

    @Override
    public final void onCustomClick(final View view) {
        MCountTracker.getInstance().logClickEvent(holder.activity, holder.confirmText, holder.messageText);
        // Dismissing first means the cancel listener runs with the dialog already closed.
        dialog.dismiss();
        if (holder.cancelListener != null) {
            holder.cancelListener.onClick(view);
        }
    }

    public AlertCancelListener(final AlertDialogHolder holder, final Dialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }
}
