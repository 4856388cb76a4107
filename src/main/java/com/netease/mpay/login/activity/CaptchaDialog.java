package com.netease.mpay.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.netease.mpay.server.CloudModels;

/** The captcha the server asks for before it sends a code: its page, then "passed". */
class CaptchaDialog {
    interface Listener {
        void onPassed(Dialog dialog);
    }

    static void show(Activity activity, CloudModels.CaptchaInfo info, final Listener listener) {
        // The lambda needs a final handle to the dialog before create() returns it, so the dialog
        // is kept in a one-slot array and read only when the button is pressed.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity).setMessage(info.url)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.onPassed(dialog[0])).create();
        dialog[0].show();
    }
}
