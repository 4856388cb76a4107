/*
 * Shows a one-button alert on the given activity.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.AlertDialog;

/** A message with one button that closes it. */
public class MessageDialog {
    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message, String button) {
        // The button has no listener, so it only closes the dialog; cancelable false keeps the
        // back key from closing it.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, null).setCancelable(false).show();
    }
}
