/*
 * Responds to a checked-state change on a compound button by first calling MethodInvoker's invoke,
 * then logging a click named "agree" or "disagree" against the owning page's activity.
 */
package com.netease.mobile.link;

import android.widget.CompoundButton;

public final class AgreeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PhoneVerifyPage owner;

    public AgreeCheckedListener(final PhoneVerifyPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        MethodInvoker.getInstance().invoke();
        MCountTracker.getInstance().logClick(owner.activity, isChecked ? "agree" : "disagree");
    }
}
