/*
 * Any click flips the bound ToggleButton's checked state, exactly like ToggleButtonClickListener.
 * The old state is read first, so the new one is its inverse.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

public final class ToggleCheckListener implements View.OnClickListener {
    public final ToggleButton button;

    public ToggleCheckListener(final ToggleButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(final View view) {
        boolean checked = !button.isChecked();
        button.setChecked(checked);
    }
}
