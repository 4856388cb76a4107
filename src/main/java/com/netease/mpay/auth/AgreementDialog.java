/*
 * Shows a plain alert whose message joins the privacy-agreement and service-rule strings. It has
 * three buttons, and each one calls a single listener method: agree, disagree or open the rule.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.app.AlertDialog;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;

/**
 * Asks the user to agree to the service rule before a mobile number is registered.
 */
public class AgreementDialog {
    public interface Listener {
        void onAgree();

        void onDisagree();

        void onOpenRule();
    }

    private final Activity activity;
    private final Listener listener;

    public AgreementDialog(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Builds and shows a new dialog on each call. No cancel listener is set, so closing it with
     * back or an outside touch calls none of the listener's methods.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(PluginHolder.getString(activity, R.string.netease_mpay__mobile_register_privacy_agreed)
                        + PluginHolder.getString(activity, R.string.netease_mpay__service_rule_text))
                .setPositiveButton(PluginHolder.getString(activity, R.string.netease_mpay__agree), (d, w) -> listener.onAgree())
                .setNegativeButton(PluginHolder.getString(activity, R.string.netease_mpay__disagree), (d, w) -> listener.onDisagree())
                .setNeutralButton(PluginHolder.getString(activity, R.string.netease_mpay__service_rule_text), (d, w) -> listener.onOpenRule())
                .show();
    }
}
