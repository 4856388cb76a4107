/*
 * Clears the holder's dialog reference once the dialog is dismissed, so the holder no longer
 * points at a closed dialog.
 */
package com.netease.mobile.link;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final AlertDialogHolder owner;
    public DialogDismissListener(AlertDialogHolder owner){
        this.owner = owner;
    }
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.owner.dialog = null;
    }
}
