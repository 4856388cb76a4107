/*
 * Reacts to the agreement checkbox being toggled. It first calls the shared MethodInvoker, then
 * logs an "agree" or "disagree" click against the owning dialog's activity.
 */
package com.netease.mobile.link;

import android.widget.CompoundButton;

public final class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AgreementDialog owner;

    public AgreementCheckedListener(AgreementDialog owner){
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        MethodInvoker.getInstance().invoke();
        MCountTracker.getInstance().logClick(owner.activity, checked ? "agree" : "disagree");
    }
}
