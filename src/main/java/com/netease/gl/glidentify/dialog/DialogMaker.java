package com.netease.gl.glidentify.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the SDK: showing a new one closes the one before.
 */
public class DialogMaker {
    /**
     * Static, so the dialog and its context stay referenced until dismissed.
     */
    private static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, "加载中...");
    }

    public static void showLoadingDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Back cannot close it; only dismissProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // the window of a finished screen is gone already
            }
            // Cleared even when dismiss threw, so a stale dialog is never dismissed twice.
            progressDialog = null;
        }
    }
}
