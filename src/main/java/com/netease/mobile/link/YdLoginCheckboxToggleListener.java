/*
 * Inverts the held toggle's checked state whenever its host view is clicked, so any view can drive
 * the toggle.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

public final class YdLoginCheckboxToggleListener implements View.OnClickListener {
    public final ToggleButton toggle;

    public YdLoginCheckboxToggleListener(ToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View view) {
        this.toggle.setChecked(!this.toggle.isChecked());
    }
}
