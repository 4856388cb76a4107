/*
 * Shows a dialog whose body is a TextView that the caller fills through onBindRuleText, with agree
 * and disagree buttons mapped to onAgree and onCancel. A back press or an outside touch also
 * reaches onCancel, as far as the two cancel flags allow.
 */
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
        void onAgree();

        void onBindRuleText(TextView ruleTxv);

        void onCancel();
    }

    private final Activity activity;
    private final AgreementCallback callback;
    private final boolean cancelable;
    private final boolean cancelOnTouchOutside;

    public PrivacyAgreementDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside, AgreementCallback callback) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.callback = callback;
    }

    public void show() {
        TextView text = new TextView(activity);
        text.setPadding(48, 32, 48, 0);
        // A transparent highlight keeps a tapped link in the rule text from being painted with the
        // default highlight colour.
        text.setHighlightColor(Color.TRANSPARENT);
        // The caller sets the text and its links before the dialog is built, so they are in place
        // when it first shows.
        callback.onBindRuleText(text);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(text)
                .setPositiveButton(PluginHolder.getString(activity, R.string.netease_mpay__agree), (d, w) -> callback.onAgree())
                .setNegativeButton(PluginHolder.getString(activity, R.string.netease_mpay__disagree), (d, w) -> callback.onCancel())
                .setOnCancelListener(d -> callback.onCancel())
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }
}
