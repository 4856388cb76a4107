/*
 * Shows one of two views as the check box state and flips it when either view is tapped, telling
 * the optional listener the new state.
 */
package com.netease.mpay.view.widget;

import android.view.View;

/**
 * A check box drawn by two views, one shown when checked and one when not.
 */
public class CheckBoxToggle {
    public interface CheckBoxToggleListener {
        void onCheckedChanged(boolean checked);
    }

    private final View checkedView;
    private final View uncheckedView;
    private boolean checked;
    private CheckBoxToggleListener listener;

    public CheckBoxToggle(View checkedView, View uncheckedView, boolean checked) {
        this.checkedView = checkedView;
        this.uncheckedView = uncheckedView;
        // Only taps notify the listener; setChecked called from code, including the first call
        // below, changes the views silently.
        View.OnClickListener toggle = v -> {
            setChecked(!this.checked);
            if (listener != null) {
                listener.onCheckedChanged(this.checked);
            }
        };
        checkedView.setOnClickListener(toggle);
        uncheckedView.setOnClickListener(toggle);
        setChecked(checked);
    }

    public CheckBoxToggle setListener(CheckBoxToggleListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Exactly one of the two views stays visible, so the tap always lands on the one showing.
        this.checked = checked;
        checkedView.setVisibility(checked ? View.VISIBLE : View.GONE);
        uncheckedView.setVisibility(checked ? View.GONE : View.VISIBLE);
    }
}
