/*
 * Shows the device's own phone number (read from MobileLinkSession) with a consent toggle, a
 * confirm button and an other-phone button, each wired in initViews to its own listener class.
 * updateMobile takes a carrier token pair and sends an update request for the session and bind
 * type. Success is passed to LinkDispatcher with this fragment's config and navigator; failure
 * shows the server message.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * One-pass binding of the device's phone in a role upgrade: agree, confirm the number in a
 * dialog, and the carrier's token binds it; "other phone" goes to a new phone by SMS.
 */
public final class ProtocolFragment extends BaseFragment {
    /**
     * The phone is formatted into the prompt string, and onConfirm runs on the dialog's positive
     * action; the second listener is null.
     */
    public static void showConfirmDialog(Activity activity, String phone, View.OnClickListener onConfirm) {
        AlertDialogHolder.showAlert(activity, activity.getString(R.string.mobile_link__phone_auto_link_phone, phone),
                onConfirm, null);
    }

    public final void updateMobile(Activity activity, OnePassTokenTask.TokenResult token) {
        // The progress shown here is dismissed first in the callback on both the success and
        // failure branches.
        ProgressManager.getInstance().showProgress(activity);
        UpdateMobileRequest request = new UpdateMobileRequest(
                MobileLinkSession.getInstance().loginInfo.getSessionInfo(), config.type)
                .withYdToken(MobileLinkSession.getInstance().ydBusinessId, token.token, token.secret);
        new RequestExecutor<BindMobileResult>(request, new ResultCallback<BindMobileResult>() {
            @Override
            public void onResult(ResponseWrapper<BindMobileResult> response) {
                ProgressManager.getInstance().dismissProgress();
                if (response.success) {
                    LinkDispatcher.dispatch(response, config, navigator);
                } else {
                    // The message goes to the fragment's activity field, not the activity
                    // parameter; an empty message shows nothing.
                    ProgressOverlay.show(ProtocolFragment.this.activity, response.message);
                }
            }
        }).start();
    }

    @Override
    public final String getTrackName() {
        return "role_bm_onepass";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__phone_verify_related_login;
    }

    @Override
    public final void initViews(View root) {
        ((TextView) root.findViewById(R.id.tv_mobile_link__current_phone)).setText(
                activity.getString(R.string.mobile_link__local_phone_is, MobileLinkSession.getInstance().getYdPreNum()));
        ToggleButton checkbox = (ToggleButton) root.findViewById(R.id.mobile_link__checkbox);
        // A tap anywhere in the surrounding area flips the toggle, not only a tap on the toggle
        // itself.
        root.findViewById(R.id.ll_mobile_link__checkbox_area).setOnClickListener(new ToggleClickListener(checkbox));
        // The confirm listener gets the toggle as well as the fragment.
        root.findViewById(R.id.btn_mobile_link__confirm).setOnClickListener(new ProtocolConfirmClick(this, checkbox).enableInnerClick());
        root.findViewById(R.id.btn_mobile_link__others).setOnClickListener(new ProtocolBackClick(this).enableInnerClick());
    }
}
