package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;

/** A dialog with a title, a message and one button. */
public class TitleMessageFragment extends SdkFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"))
                .setMessage(args.getString("msg")).setPositiveButton("知道了", null).create();
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setMsg(String msg) {
            args.putString("msg", msg);
            return this;
        }

        public TitleMessageFragment build() {
            TitleMessageFragment fragment = new TitleMessageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public void show(FragmentActivity activity) {
            TitleMessageFragment fragment = build();
            LogicUtil.showFragmentKeepAll(fragment, fragment.getClass().getSimpleName(), activity);
        }
    }
}
