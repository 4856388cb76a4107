/*
 * Page that offers the session's history phone number. initViews shows the number, formatted,
 * inside a message, sets a fixed tip, and wires cancel to VerifyRetryClickListener and confirm to
 * HistoryPhoneClickListener. Every view lookup is null-checked, so the layout may leave any of
 * them out.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class PhoneVerifyFragment extends BaseFragment {

    public void initViews(View root) {
        Button cancel = (Button) root.findViewById(R.id.btn_mobile_link__cancel);
        Button confirm = (Button) root.findViewById(R.id.btn_mobile_link__confirm);
        if (cancel != null) {
            cancel.setOnClickListener(new VerifyRetryClickListener(this).enableInnerClick());
        }

        if (confirm != null) {
            confirm.setOnClickListener(new HistoryPhoneClickListener(this).enableInnerClick());
        }

        TextView textView = (TextView) root.findViewById(R.id.tv_mobile_link__history_phone);
        if (textView != null) {
            // The string resource takes the formatted history number as its single format
            // argument.
            textView.setText(activity.getString(R.string.mobile_link__history_phone_is,
                    PhoneUtils.format(MobileLinkSession.getInstance().getHistoryMobile())));
        }

        textView = (TextView) root.findViewById(R.id.tv_mobile_link__phone_tip);
        if (textView != null) {
            textView.setText(R.string.mobile_link__link_history_phone_tip);
        }
    }

    public int getLayoutId() {
        return R.layout.mobile_link__phone_verify;
    }

    public String getTrackName() {
        return "bm_used";
    }
}
