/*
 * Click handler that flips the checked state of the referenced ToggleButton for whatever view it
 * is attached to; setChecked also notifies any checked-change listener on that button.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

public final class ToggleClickListener implements View.OnClickListener {
    public final ToggleButton button;

    public ToggleClickListener(final ToggleButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        button.setChecked(!button.isChecked());
    }
}
