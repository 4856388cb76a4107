/*
 * Shows an alert whose title, message and button text all come from the arguments a Builder fills,
 * with the button's click going to the Builder's callback. Builder.show builds the fragment and
 * adds it as a dialog above whatever the activity already shows.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;

/** A dialog with a title, a message and one button. */
public class TitleMessageFragment extends SdkFragment {
    private ITitleMsgCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments an empty bundle is read, so the title and message come out null and
        // the button falls back to its default text.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // With no callback the button gets a null listener and only closes the dialog. The
        // callback lives in a field, not the bundle, so a recreated fragment loses it.
        return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"))
                .setMessage(args.getString("msg")).setPositiveButton(args.getString("btn", "知道了"), callback == null ? null : (dialog, which) -> callback.doneClick())
                .create();
    }

    public interface ITitleMsgCallback {
        void doneClick();
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        private ITitleMsgCallback callback;

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setMsg(String msg) {
            args.putString("msg", msg);
            return this;
        }

        public Builder setBtnContent(String btn) {
            args.putString("btn", btn);
            return this;
        }

        public Builder setCallback(ITitleMsgCallback callback) {
            this.callback = callback;
            return this;
        }

        public TitleMessageFragment build() {
            TitleMessageFragment fragment = new TitleMessageFragment();
            fragment.setArguments(args);
            fragment.callback = callback;
            return fragment;
        }

        public void show(FragmentActivity activity) {
            TitleMessageFragment fragment = build();
            LogicUtil.showFragmentKeepAll(fragment, fragment.getClass().getSimpleName(), activity);
        }
    }
}
