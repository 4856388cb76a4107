/*
 * Forwards a click to HistoryPhoneFragment.submitPhone for the owning fragment;
 * CustomClickListener decides when onCustomClick is called.
 */
package com.netease.mobile.link;

import android.view.View;

public final class ConfirmClickListener extends CustomClickListener {

    public final HistoryPhoneFragment owner;

    public ConfirmClickListener(final HistoryPhoneFragment owner) {
        this.owner = owner;
    }


    @Override
    public final void onCustomClick(View v) {
        HistoryPhoneFragment.submitPhone(owner);
    }
}
