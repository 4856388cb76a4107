/*
 * Login-time guide that shows the linked phone and a guide hint, and routes the user's choice to
 * two listeners: confirm goes to GuideClickListener and cancel to GuideCancelClickListener.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class LoginGuidePage extends BaseFragment {

    @Override
    public final String getTrackName() {
        return "login_bm_switch";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mobile_link__login_guide_related_login;
    }

    @Override
    public final void initViews(View view) {
        // Hiding the close control leaves confirm and cancel as the page's only visible exits.
        if (this.closeView != null) {
            this.closeView.setVisibility(8);
        }
        TextView currentMobile = (TextView) view.findViewById(R.id.tv_mobile_link__current_phone);
        currentMobile.setText(PhoneUtils.format(MobileLinkSession.getInstance().getLinkMobile()));
        String guideHintText = MobileLinkSession.getInstance().guideResult.guideSwitchText;
        // The hint comes from the session's guide result and may carry <b> tags; an empty hint
        // leaves the layout text in place.
        if (!TextUtils.isEmpty(guideHintText)) {
            TagTextParser.setTaggedText((TextView) view.findViewById(R.id.tv_mobile_link__related_login_guide_hint), guideHintText);
        }
        ((Button) view.findViewById(R.id.btn_mobile_link__confirm)).setOnClickListener(new GuideClickListener(this).enableInnerClick());
        View cancelBtn = TouchAreaUtils.enlargeTouchArea((TextView) view.findViewById(R.id.btn_mobile_link__cancel));
        cancelBtn.setOnClickListener(new GuideCancelClickListener(this).enableInnerClick());
    }
}
