/*
 * Confirm handler for the protocol page. With the toggle checked, it starts a OnePassTokenTask. On
 * success it shows a confirm dialog with the session's pre-number, and the dialog's button passes
 * the token result to updateMobile. A failed token request or an unchecked toggle shows a message
 * instead.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.ToggleButton;

public final class ProtocolConfirmClick extends CustomClickListener {

    public final ProtocolFragment fragment;
    public final ToggleButton toggleButton;

    public ProtocolConfirmClick(ProtocolFragment fragment, ToggleButton toggleButton) {
        this.fragment = fragment;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onCustomClick(View v) {
        // The toggle is read at click time; when it is unchecked, no token request is made at all.
        if (this.toggleButton.isChecked()) {
            new OnePassTokenTask(this.fragment.activity, new ResultCallback<OnePassTokenTask.TokenResult>() {
                @Override
                public void onResult(ResponseWrapper<OnePassTokenTask.TokenResult> response) {
                    if (response.success) {
                        ProtocolFragment.showConfirmDialog(fragment.activity, MobileLinkSession.getInstance().getYdPreNum(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The inner listener captures this response, so a later confirm
                                // uses the token from this very request.
                                fragment.updateMobile(fragment.activity, response.data);
                            }
                        });
                    } else {
                        ProgressOverlay.show(fragment.activity, response.message);
                    }
                }
            }).start();
        } else {
            String message = this.fragment.activity.getString(R.string.mobile_link__error_protocol_unchecked);
            ProgressOverlay.show(this.fragment.activity, message);
        }
    }
}
