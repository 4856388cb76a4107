/*
 * Shows a two-button, non-cancelable alert from the mobile_link__alerter layout and keeps its
 * listeners in a holder that the button handlers read. showAlert creates the holder first. It then
 * either shows the dialog or, when there is nothing usable to show, treats the call as an
 * immediate confirm. Each visible button gets an AlertConfirmListener or AlertCancelListener
 * sharing the holder and dialog, and dismissal is reported through DialogDismissListener.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class AlertDialogHolder {
    public final Activity activity;
    public final View.OnClickListener confirmListener;
    public final View.OnClickListener cancelListener;
    /**
     * Stays null when showAlert takes the immediate-confirm path.
     */
    public Dialog dialog;
    public String confirmText;
    public String cancelText;
    public String messageText;

    public static AlertDialogHolder showAlert(final Activity activity, final String message,
        final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final String confirmText = activity.getString(R.string.mobile_link__confirm);
        final String cancelText = activity.getString(R.string.mobile_link__cancel);
        final AlertDialogHolder holder = new AlertDialogHolder(activity, message, confirmText, confirmListener,
            cancelText, cancelListener);
        // A dead activity, an empty message, or both button labels empty skips the dialog
        // entirely.
        if (LinkUtils.isActivityDead(activity) || TextUtils.isEmpty(message)
            || (TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText))) {
            // Acts as an instant confirm with a null view, so confirmListener must not be null on
            // this path; cancelListener is never called here.
            confirmListener.onClick(null);
        } else {
            final SafeDialog safeDialog = new SafeDialog(activity, R.style.MobileLink_AlerterDialog);
            safeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            safeDialog.getWindow().setGravity(Gravity.CENTER);
            // requestFeature must run before setContentView, or the platform throws.
            safeDialog.getWindow().requestFeature(1);
            safeDialog.setContentView(R.layout.mobile_link__alerter);
            safeDialog.show();
            holder.dialog = safeDialog;
            safeDialog.setOnDismissListener(new DialogDismissListener(holder));
            // Only the buttons can close the dialog; back presses and outside touches are ignored.
            safeDialog.setCancelable(false);
            final TextView tvMessage = safeDialog.findViewById(R.id.mobile_link__alert_message);
            tvMessage.setMovementMethod(new ScrollingMovementMethod());
            TagTextParser.setTaggedText(tvMessage, message);
            final Button ok = safeDialog.findViewById(R.id.mobile_link__confirm);
            final Button ng = safeDialog.findViewById(R.id.mobile_link__cancel);
            final View divider = safeDialog.findViewById(R.id.mobile_link__btn_divider);
            // setBackgroundTintMode exists from API 21 only.
            if (Build.VERSION.SDK_INT >= 21) {
                ok.setBackgroundTintMode(PorterDuff.Mode.DST_IN);
                ng.setBackgroundTintMode(PorterDuff.Mode.DST_IN);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                ok.setText(confirmText);
                ok.setOnClickListener(new AlertConfirmListener(holder, safeDialog));
            } else {
                // 8 is View.GONE. Hiding the divider too leaves a lone button with no separator;
                // for example, an empty cancel label shows only the confirm button.
                ok.setVisibility(8);
                divider.setVisibility(8);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                ng.setText(cancelText);
                ng.setOnClickListener(new AlertCancelListener(holder, safeDialog));
            } else {
                ng.setVisibility(8);
                divider.setVisibility(8);
            }
        }
        return holder;
    }

    public AlertDialogHolder(final Activity activity, final String message, final String confirmText, final View.OnClickListener confirmListener,
        final String cancelText, final View.OnClickListener cancelListener) {
        this.activity = activity;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }
}
