/*
 * Reacts to the agreement box changing state: it first calls MethodInvoker's shared invoke, then
 * records an "agree" or "disagree" click against the owning page's activity.
 */
package com.netease.mobile.link;

import android.widget.CompoundButton;

public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final YdPhoneLoginPage owner;

    public AgreementCheckListener(YdPhoneLoginPage page) {
        this.owner = page;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        MethodInvoker.getInstance().invoke();
        MCountTracker.getInstance().logClick(this.owner.activity, checked ? "agree" : "disagree");
    }
}
