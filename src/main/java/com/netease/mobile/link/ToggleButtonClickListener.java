/*
 * Click handler that flips the checked state of its ToggleButton, whichever view received the
 * click; setChecked also notifies the button's change listener.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

public final class ToggleButtonClickListener implements View.OnClickListener {
    public final ToggleButton button;

    public ToggleButtonClickListener(final ToggleButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(final View view) {
        button.setChecked(!button.isChecked());
    }
}
