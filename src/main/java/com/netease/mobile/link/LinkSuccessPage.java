/*
 * Confirmation screen shown after a phone is linked. Building its views stops the non-force guide
 * timer and syncs related-login info, then fills in the linked number and the confirm listener.
 * The first pause shows the flow's extra message a single time.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class LinkSuccessPage extends BaseFragment {
    public boolean shownOnce = false;

    @Override
    public final String getTrackName() {
        return "bm_success";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__link_phone_success;
    }

    @Override
    public final void initViews(View view) {
        NonForceGuideTimer.getInstance().stop();
        MobileLinkSession.getInstance().relatedLoginHandler.syncUserRelatedLoginInfo();
        // Inside the login flow the button reads "enter game" instead of its layout text; the same
        // button is fetched again below to receive its listener.
        if (this.config.type == FlowScene.GuideInLogin) {
            ((Button) view.findViewById(R.id.btn_mobile_link__confirm)).setText(R.string.mobile_link__enter_game);
        }
        View confirmBtn = (Button) view.findViewById(R.id.btn_mobile_link__confirm);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new LinkSuccessConfirmClickListener(this).enableInnerClick());
        }
        TextView tvPhoneCurrent = (TextView) view.findViewById(R.id.tv_mobile_link__current_phone);
        if (tvPhoneCurrent != null) {
            tvPhoneCurrent.setText(PhoneUtils.format(MobileLinkSession.getInstance().getLinkMobile()));
        }
    }

    @Override
    public final void onPause() {
        // the extra message is only shown the first time
        if (!this.shownOnce) {
            ProgressOverlay.show(this.activity, this.config.extra);
            this.shownOnce = true;
        }
    }
}
