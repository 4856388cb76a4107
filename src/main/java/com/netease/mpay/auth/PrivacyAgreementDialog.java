package com.netease.mpay.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;

/**
 * The privacy agreement asked for before a login whose check box is not ticked: the rule text
 * with its links, agree and cancel.
 */
public class PrivacyAgreementDialog {
    public interface AgreementCallback {
        void onAgreed();

        void bindRuleText(TextView ruleTxv);

        void onCancelled();
    }

    private final Activity activity;
    private final AgreementCallback callback;

    public PrivacyAgreementDialog(Activity activity, AgreementCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        TextView text = new TextView(activity);
        text.setPadding(48, 32, 48, 0);
        text.setHighlightColor(Color.TRANSPARENT);
        callback.bindRuleText(text);
        new AlertDialog.Builder(activity).setView(text)
                .setPositiveButton(PluginHolder.getString(activity, R.string.netease_mpay__agree), (d, w) -> callback.onAgreed())
                .setNegativeButton(PluginHolder.getString(activity, R.string.netease_mpay__disagree), (d, w) -> callback.onCancelled())
                .setCancelable(false)
                .show();
    }
}
