package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Flips the button's checked state on any click of the view it is attached to.
 */
public final class ToggleClickListener2 implements View.OnClickListener
{
    public final ToggleButton toggleButton;

    @Override
    final public void onClick(final View v)
    {
        toggleButton.setChecked(!toggleButton.isChecked());
    }

    public ToggleClickListener2(final ToggleButton toggleButton)
    {
        this.toggleButton = toggleButton;
    }
}
