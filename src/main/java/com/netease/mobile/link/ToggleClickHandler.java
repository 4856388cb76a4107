/*
 * Flips the given toggle button each time the view it is attached to is clicked; a checked-change
 * listener on the toggle hears the change as usual.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

public final class ToggleClickHandler implements View.OnClickListener {
    public final ToggleButton toggle;

    public ToggleClickHandler(ToggleButton checkedView) {
        this.toggle = checkedView;
    }

    @Override
    public final void onClick(View v) {
        this.toggle.setChecked(!this.toggle.isChecked());
    }
}
