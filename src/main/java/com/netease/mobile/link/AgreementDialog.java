/*
 * Builds a centred SafeDialog from the alerter layout. It shows the formatted phone in the
 * message, makes the checkbox area visible, and wires Cancel to close the dialog and Continue to
 * go on. The toggle is read only when Continue is pressed, while AgreementCheckedListener also
 * receives every change to it. The show() method builds and displays the dialog in one call and
 * returns it, so the caller can reach the dialog and the toggle.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Asks the user to agree before a new phone is bound: the phone, the agreement toggle, and
 * Continue, which goes on only once the toggle is on.
 */
public final class AgreementDialog {
    public final Activity activity;
    public final SafeDialog dialog;
    public final ToggleButton checkbox;

    public AgreementDialog(final Activity activity, String phone, final View.OnClickListener onContinue) {
        this.activity = activity;
        dialog = new SafeDialog(activity, R.style.MobileLink_AlerterDialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.mobile_link__alerter);
        ((TextView) dialog.findViewById(R.id.mobile_link__alert_message))
                .setText(activity.getString(R.string.mobile_link__phone_auto_link_phone, PhoneUtils.format(phone)));
        dialog.findViewById(R.id.ll_mobile_link__checkbox_area).setVisibility(View.VISIBLE);
        checkbox = (ToggleButton) dialog.findViewById(R.id.mobile_link__checkbox);
        // The listener gets this whole object, so it can reach the dialog and activity as well as
        // the toggle.
        checkbox.setOnCheckedChangeListener(new AgreementCheckedListener(this));
        ((Button) dialog.findViewById(R.id.mobile_link__cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.mobile_link__confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the toggle is off, the dialog stays open, an overlay shows the
                // protocol-unchecked message, and onContinue is never called.
                if (!checkbox.isChecked()) {
                    ProgressOverlay.show(activity, activity.getString(R.string.mobile_link__error_protocol_unchecked));
                    return;
                }
                // The dialog is dismissed before onContinue runs, so the next step starts with the
                // dialog already closed.
                dialog.dismiss();
                onContinue.onClick(v);
            }
        });
    }

    public static AgreementDialog show(Activity activity, String phone, View.OnClickListener onContinue) {
        AgreementDialog agreement = new AgreementDialog(activity, phone, onContinue);
        agreement.dialog.show();
        return agreement;
    }
}
