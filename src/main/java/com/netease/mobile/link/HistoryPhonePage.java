/*
 * Page offering to update the bound phone to the history number. Its view shows a tip containing
 * that number, formatted by PhoneUtils, and wires the cancel and confirm buttons. Confirm starts
 * the update through ConfirmUpdateClickListener. Each view is wired only if the layout contains
 * it.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class HistoryPhonePage extends BaseFragment {

    @Override
    public final void initViews(View contentView) {
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_mobile_link__cancel);
        Button confirmBtn = (Button) contentView.findViewById(R.id.btn_mobile_link__confirm);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new HistoryPhoneCancelClickListener(this).enableInnerClick());
        }
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new ConfirmUpdateClickListener(this).enableInnerClick());
        }
        TextView historyView = (TextView) contentView.findViewById(R.id.tv_mobile_link__history_phone);
        if (historyView != null) {
            historyView.setText(this.activity.getString(R.string.mobile_link__unified_update_phone_tip, PhoneUtils.format(MobileLinkSession.getInstance().getHistoryMobile())));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__noinput_history_phone;
    }

    @Override
    public final String getTrackName() {
        // This name is reported to page-switch tracking when MobileLinkFragment resumes this page.
        return "bm_unify";
    }
}
