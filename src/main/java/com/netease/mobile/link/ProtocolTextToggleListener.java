/*
 * Click listener that flips a ToggleButton's checked state, letting another view toggle the button
 * when it is tapped.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

public final class ProtocolTextToggleListener implements View.OnClickListener
{
    public final ToggleButton toggleButton;

    @Override
    final public void onClick(final View v)
    {
        toggleButton.setChecked(!toggleButton.isChecked());
    }

    public ProtocolTextToggleListener(final ToggleButton toggleButton)
    {
        this.toggleButton = toggleButton;
    }
}
