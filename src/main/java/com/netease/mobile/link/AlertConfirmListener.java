/*
 * Confirm-button handler for AlertDialogHolder.showAlert dialogs: it logs the click with the
 * holder's labels, dismisses the dialog, then calls the confirm listener when present.
 */
package com.netease.mobile.link;

import android.app.Dialog;
import android.view.View;

public final class AlertConfirmListener extends CustomClickListener {
    public final AlertDialogHolder holder;
    public final Dialog dialog;

    @Override
    public final void onCustomClick(final View view) {
        MCountTracker.getInstance().logClickEvent(holder.activity, holder.confirmText, holder.cancelText);
        dialog.dismiss();
        // A null confirm listener leaves the button as dismiss-only.
        if (holder.confirmListener != null) {
            holder.confirmListener.onClick(view);
        }
    }

    public AlertConfirmListener(final AlertDialogHolder holder, final Dialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }
}
