package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/** A message with two buttons; the caller's callback gives the texts and takes the clicks. */
public class TwoButtonMessageFragment extends SdkFragment {
    private ITwoBtnFragCallback callback;

    public interface ITwoBtnFragCallback {
        String getMsg();

        String getLeft();

        String getRight();

        void leftClick();

        void rightClick();
    }

    public static TwoButtonMessageFragment getInstance(ITwoBtnFragCallback callback) {
        TwoButtonMessageFragment fragment = new TwoButtonMessageFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        if (callback == null) {
            // restored with a recreated activity: nothing answers its buttons any more
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return new AlertDialog.Builder(getActivity()).setMessage(callback.getMsg())
                .setNegativeButton(callback.getLeft(), (dialog, which) -> callback.leftClick())
                .setPositiveButton(callback.getRight(), (dialog, which) -> callback.rightClick()).create();
    }
}
