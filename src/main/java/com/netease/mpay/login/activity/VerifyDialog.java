package com.netease.mpay.login.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.netease.mpay.R;
import com.netease.mpay.server.ServerException;

/**
 * Asks the user to log in to the account that the server names for the number; confirming hands
 * the dialog to the callback, which closes it.
 */
class VerifyDialog {
    interface Callback {
        void onConfirm(Dialog dialog);
    }

    static void show(Context context, ServerException.AccountInfo accountInfo, final Callback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.netease_mpay__verify_account, accountInfo.displayName))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The builder's own click handling would dismiss the dialog, so it is replaced on the
        // shown button. The dialog then stays until the callback closes it. getButton has the
        // button only once the dialog is shown, hence the show listener.
        dialog.setOnShowListener(d -> dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> callback.onConfirm(dialog)));
        dialog.show();
    }
}
