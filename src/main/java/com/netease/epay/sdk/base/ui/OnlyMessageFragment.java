/*
 * Builds an alert that the user cannot cancel, with one message and a single confirm button whose
 * clicks go to the listener given to getInstance. The texts travel in the fragment's arguments,
 * while the listener is kept only in a field.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/** A message with one button, which runs the caller's listener; the code names the case. */
public class OnlyMessageFragment extends SdkFragment {
    private DialogInterface.OnClickListener listener;

    public static OnlyMessageFragment getInstance(String code, String msg, DialogInterface.OnClickListener listener) {
        OnlyMessageFragment fragment = new OnlyMessageFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("msg", msg);
        fragment.setArguments(args);
        // The listener is not in the bundle, so if the system recreates this fragment the field is
        // null and the button only closes the dialog.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("msg"))
                .setPositiveButton("确定", listener).create();
    }
}
